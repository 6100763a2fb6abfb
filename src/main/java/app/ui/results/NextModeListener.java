/*
 * Click handler for the right ranking tab: plays the click sound, then asks the static
 * ResultScreen.showMode to switch the given screen to mode 2.
 */
package app.ui.results;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Right ranking tab: mode 2, the player's own row on board "3".
 */
final class NextModeListener extends ClickListener {
    final ResultScreen outer;

    NextModeListener(ResultScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);
        ResultScreen.showMode(this.outer, 2);
    }
}
