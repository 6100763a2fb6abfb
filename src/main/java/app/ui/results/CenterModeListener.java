/*
 * Click handler for the middle ranking tab: plays the click sound, then asks the static
 * ResultScreen.showMode to switch the given screen to mode 1.
 */
package app.ui.results;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Middle ranking tab: mode 1, the player's own row on board "1".
 */
final class CenterModeListener extends ClickListener {
    final ResultScreen outer;

    CenterModeListener(ResultScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);
        ResultScreen.showMode(this.outer, 1);
    }
}
