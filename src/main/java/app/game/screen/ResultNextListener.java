package app.game.screen;

import app.game.GameProgress;
import app.game.Settings;
import app.game.SaveManager;
import app.game.core.GameController;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Advances to the next step through the game controller.
 */
final class ResultNextListener extends ClickListener {
	final ResultScreen resultScreen;

	ResultNextListener(ResultScreen resultScreen) {
		this.resultScreen = resultScreen;
	}

	public final void clicked(InputEvent event, float x, float y) {
	    // If the reward banner is visible, it is turned off and that setting is saved. Then 500 is
	    // added to the diamond store and saved.
	    if (this.resultScreen.rewardBanner != null && this.resultScreen.rewardBanner.isVisible()) {
	        this.resultScreen.rewardBanner.setVisible(false);
	        Settings.showRewardBanner = false;
	        SaveManager.saveSettings();
	        GameProgress.diamondStore.set(GameProgress.diamondStore
	        .get() + 500);
	        GameProgress.addDiamonds(GameProgress.diamondStore
	        .get());
	      }
		// Runs whether or not the banner was shown.
		GameController.instance.onNext();
	}
}
