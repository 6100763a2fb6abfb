/*
 * Close button handler for the result panel. It clears the result-showing flag that ResultScreen
 * set and leaves through quitToMenu. When the reward banner exists and is visible, it hides the
 * banner, turns its setting off and saves the settings.
 */
package app.game.screen;

import app.game.Settings;
import app.game.SaveManager;
import app.game.core.GameController;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Closes the result panel and returns to the mode's menu (the target-practice lobby).
 */
final class ResultCloseListener extends ClickListener {
	
	final ResultScreen resultScreen;

	ResultCloseListener(ResultScreen resultScreen) {
		this.resultScreen = resultScreen;
	}

	public final void clicked(InputEvent event, float x, float y) {
		GameController.instance.setResultShowing(false);
		this.resultScreen.game.quitToMenu();
	    // The banner is null when ResultScreen did not create it, so the null check guards the
	    // visibility call.
	    if (this.resultScreen.rewardBanner != null && this.resultScreen.rewardBanner.isVisible()) {
	        this.resultScreen.rewardBanner.setVisible(false);
	        Settings.showRewardBanner = false;
	        SaveManager.saveSettings();
	      }
	}

}
