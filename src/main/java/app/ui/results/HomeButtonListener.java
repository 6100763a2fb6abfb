/*
 * Click handler for the lobby's home button: plays the click sound, then builds a new
 * MainMenuScreen from the lobby's getScreenState and switches to it behind a 0.2 second fade-out.
 */
package app.ui.results;

import app.game.core.AudioManager;
import app.ui.menu.MainMenuScreen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Home button: back to the main menu.
 */
final class HomeButtonListener extends ClickListener {
    final ResultScreen outer;

    HomeButtonListener(ResultScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);
        this.outer.switchScreen(new MainMenuScreen(this.outer.getScreenState()), Actions.fadeOut(0.2F));
    }
}
