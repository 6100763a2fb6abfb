/*
 * Click handler for the lobby's OK button: plays the click sound, then hands the lobby to the
 * static ResultScreen.startProcessing. The listener keeps no state of its own; the whole search is
 * run from ResultScreen.
 */
package app.ui.results;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * OK button: starts matchmaking. render shows the dots and, once the rolled delay has passed,
 * starts the game or shows a message.
 */
final class OkButtonListener extends ClickListener {
    final ResultScreen outer;

    OkButtonListener(ResultScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);
        // the dots dialog keeps the lobby untouchable until the outcome, so one search at a time
        ResultScreen.startProcessing(this.outer);
    }
}
