/*
 * Starts the payment for one diamond pack. It registers the panel as the platform callback and
 * then picks a billing path by market.
 */
package app.game.screen;

import app.game.Assets;
import app.game.core.AudioManager;
import app.game.core.GameController;
import main.platform.tools.PlatformHelper;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A diamond pack on the diamond page: bought through the market's billing. The panel is the
 * platform callback, so it comes back on the diamond page after the payment result.
 */
final class SelectListener extends ClickListener {

    final ShopPanel panel;

    private final int index;

    SelectListener(final ShopPanel panel, final int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        AudioManager.play(Assets.get().clickSound);
        // Set before the purchase call, so the payment result reaches this panel.
        PlatformHelper.callback = this.panel;
        // index is the pack's position on the diamond page, 0 to 3.
        if (GameController.session.isChineseMarket()) {
            // Carrier billing: packs 0 to 3 are the aliases 7 down to 4 that ToolDelivery delivers.
            GameController.session.reportToolsAlias(7 - this.index);
        } else {
            // Market billing: skus gold_01 to gold_04.
            GameController.session.purchase("gold_0" + (this.index + 1));
        }
    }
}
