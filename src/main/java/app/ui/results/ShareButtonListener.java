/*
 * Click handler for the lobby's share button: plays the click sound from the screen's assets, then
 * leaves the capture and the sharing entirely to GameController.platform.shareScreenshot.
 */
package app.ui.results;

import app.game.core.AudioManager;
import app.game.core.GameController;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Share button: shares a screenshot of the lobby (the player's record) through the share intent.
 */
final class ShareButtonListener extends ClickListener {
    final ResultScreen outer;

    ShareButtonListener(ResultScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);
        GameController.platform.shareScreenshot();
    }
}
