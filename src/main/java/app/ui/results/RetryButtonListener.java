/*
 * Click handler for the retry button: plays the click sound, then calls ResultScreen.showMode with
 * the lobby's own current mode field, so the same mode is requested again unchanged.
 */
package app.ui.results;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Retry button: requests the shown ranking mode again, e.g. when it is still loading.
 */
final class RetryButtonListener extends ClickListener {
    final ResultScreen outer;

    RetryButtonListener(ResultScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);
        ResultScreen.showMode(this.outer, this.outer.mode);
    }
}
