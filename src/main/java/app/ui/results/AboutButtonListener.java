/*
 * Click handler for the results lobby's about button: plays the click sound from the screen's
 * assets, then passes the screen to the static ResultScreen.showNoticeDialog.
 */
package app.ui.results;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * About button: shows the notice for the phone's carrier.
 */
final class AboutButtonListener extends ClickListener {
    final ResultScreen outer;

    AboutButtonListener(ResultScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);
        ResultScreen.showNoticeDialog(this.outer);
    }
}
