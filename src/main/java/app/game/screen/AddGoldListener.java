/*
 * Turns the shop panel to its gold page when the plus sign beside the gold counter is tapped,
 * after a click sound.
 */
package app.game.screen;

import app.game.Assets;
import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The + beside the gold counter: shows the gold page.
 */
final class AddGoldListener extends ClickListener {

    final ShopPanel panel;

    AddGoldListener(final ShopPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        AudioManager.play(Assets.get().clickSound);
        // true picks the gold page; the diamond-side listeners pass false.
        this.panel.showPage(true);
    }
}
