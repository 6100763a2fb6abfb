/*
 * Back button on the level-select screen: plays the click sound, turns off the tutorial and saves
 * that if it was on, then fades out over 0.2 seconds to the main menu.
 */
package app.game.hub;

import app.game.SaveManager;
import app.game.Settings;
import app.game.core.AudioManager;
import app.ui.menu.MainMenuScreen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Listens for return button clicks to return to the Main Menu
 */
final class ReturnClickListener extends ClickListener {
	final LevelSelectScreen outer;

	ReturnClickListener(LevelSelectScreen screen) {
		this.outer = screen;
	}

	@Override
	public final void clicked(InputEvent event, float x, float y) {
		AudioManager.play(this.outer.assets.clickSound);
		// Leaving ends the tutorial the same way starting a level does.
		if (Settings.tutorial) {
			Settings.tutorial = false;
			SaveManager.saveSettings();
		}
		this.outer.switchScreen(new MainMenuScreen(this.outer.getScreenState()), Actions.fadeOut(0.2F));
	}
}
