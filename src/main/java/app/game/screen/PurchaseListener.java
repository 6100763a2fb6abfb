/*
 * Buys a gold tier with diamonds. When the stored diamonds are enough, it passes both new totals
 * on, shows a toast and refreshes the panel and its owner. When they are not, it shows a toast and
 * turns the panel to the diamond page without changing anything.
 */
package app.game.screen;

import app.game.Assets;
import app.game.GameProgress;
import app.game.core.AudioManager;
import app.game.core.GameController;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A gold tier on the gold page: pays its diamonds and adds its gold, both saved. Short of
 * diamonds, the panel turns to the diamond page.
 */
final class PurchaseListener extends ClickListener {

    final ShopPanel panel;

    /**
     * The tier's price in diamonds, compared against the stored amount.
     */
    private final int diamonds;

    private final int gold;

    PurchaseListener(final ShopPanel panel, final int diamonds, final int gold) {
        this.panel = panel;
        this.diamonds = diamonds;
        this.gold = gold;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        AudioManager.play(Assets.get().clickSound);
        // With 30 diamonds and a price of 50 this branch runs and returns before any store
        // changes.
        if (GameProgress.diamondStore.getAmount() < this.diamonds) {
            GameController.session.showToast("钻石不足，请先购买钻石");
            this.panel.showPage(false);
            return;
        }
        // The argument is the new total: with 120 diamonds and a price of 50 it passes 70, and the
        // coin line likewise passes the current amount plus gold.
        GameProgress.addDiamonds(GameProgress.diamondStore.getAmount() - this.diamonds);
        GameProgress.addCoins(GameProgress.coinStore.getAmount() + this.gold);
        GameController.session.showToast("获得金币" + this.gold);
        this.panel.refresh();
        if (this.panel.listener != null) {
            this.panel.listener.refresh();
        }
    }
}
