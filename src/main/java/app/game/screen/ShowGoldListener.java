/*
 * Turns the shop panel from its diamond page back to its gold page on a tap, after a click sound.
 */
package app.game.screen;

import app.game.Assets;
import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Tab button on the diamond page that switches to the gold page.
 */
final class ShowGoldListener extends ClickListener {

    final ShopPanel panel;

    ShowGoldListener(final ShopPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        AudioManager.play(Assets.get().clickSound);
        // true is the gold page, as for the gold counter's plus sign.
        this.panel.showPage(true);
    }
}
