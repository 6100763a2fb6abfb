/*
 * Click handler for the left ranking tab: plays the click sound, then asks the static
 * ResultScreen.showMode to switch the given screen to mode 0.
 */
package app.ui.results;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Left ranking tab: mode 0, the ranking list.
 */
final class PrevModeListener extends ClickListener {
    final ResultScreen outer;

    PrevModeListener(ResultScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);
        ResultScreen.showMode(this.outer, 0);
    }
}
