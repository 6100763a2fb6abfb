package app.game.screen;

import app.game.Assets;
import app.game.GameProgress;
import app.game.SaveManager;
import app.game.Settings;
import app.game.core.AudioManager;
import app.game.core.GameController;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The free-gold offer: once per player it adds the smallest gold tier (500) for nothing, then the
 * offer is switched off and saved.
 */
final class FreeGoldListener extends ClickListener {

    final ShopPanel panel;

    FreeGoldListener(final ShopPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        AudioManager.play(Assets.get().clickSound);
        Settings.freeGoldAvailable = false;
        SaveManager.saveSettings();
        GameProgress.addCoins(GameProgress.coinStore.getAmount() + 500);
        GameController.session.showToast("FREE GOLD +500");
        event.getListenerActor().setVisible(false);
        this.panel.refresh();
        if (this.panel.listener != null) {
            this.panel.listener.refresh();
        }
    }
}
