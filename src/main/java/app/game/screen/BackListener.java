/*
 * Hides the shop panel on a tap, then asks the panel's owner, if one is set, to redraw its totals.
 */
package app.game.screen;

import app.game.Assets;
import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Closes the purchase panel.
 */
final class BackListener extends ClickListener {

    final ShopPanel panel;

    BackListener(final ShopPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        AudioManager.play(Assets.get().clickSound);
        // The panel is hidden before the refresh, so the owner redraws with the panel already
        // gone.
        this.panel.setActive(false);
        // The screen behind shows the totals as they stand after any purchase.
        if (this.panel.listener != null) {
            this.panel.listener.refresh();
        }
    }
}
