/*
 * Builds the target-practice result panel on its own stage, takes input away from the HUD, and
 * fades the panel in. The constructor does all the work. It adjusts the game's elapsed time,
 * switches the game into its result state and reports the time to the tracker. It then shows the
 * current and best times, saves a new best when this run is lower, and awards zero to three stars
 * against fixed thresholds. The next and close listeners read game and rewardBanner back from this
 * object. Because the work happens at construction, every new instance repeats the tracking and
 * the save.
 */
package app.game.screen;

import app.game.Assets;
import app.game.Channels;
import app.game.GameScene;
import app.game.SaveManager;
import app.game.Settings;
import app.game.TextBanner;
import app.game.core.AudioManager;
import app.game.core.Dimens;
import app.game.core.GameController;
import app.game.config.Progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public final class ResultScreen {

	public Stage stage;

	public GameScene game;

	private Group content = new Group();
	
	/**
	 * Applied to the panel image and used to work out its on-screen size for centring and button
	 * placement.
	 */
	private float scaleX = 1.0F;
	private float scaleY = 0.9F;

	private float panelWidth;
	private float panelHeight;
	
	/**
	 * Created only when the reward setting is on and the player is not premium. Both result
	 * listeners check it for null.
	 */
	TextBanner rewardBanner;
	
	public ResultScreen(GameScene game) {
		this.game = game;
		this.stage = new ResultStage(this, (float)Channels.screenWidth, (float)Channels.screenHeight);

		// Adjusted first, so the tracked value, the displayed time, the record comparison and the
		// star count all use the same adjusted time.
		this.game.elapsed = GameController.adjustTime(this.game.elapsed);

		// The bonus state stops the HUD's play-time counter while the panel is shown.
		this.game.setState(this.game.statePracticeResult);

		// The whole stage starts transparent. It is fully visible 1.2 seconds after creation: a
		// 0.4-second delay followed by a 0.8-second fade.
		this.stage.getRoot().getColor().a = 0.0F;
		this.stage.addAction(Actions.sequence(Actions.delay(0.4F),
				Actions.fadeIn(0.8F)));

		Gdx.input.setInputProcessor(this.stage);

		GameController.tracker.track(
				Channels.trackCategory,
				Progress.texts[0], String.valueOf(this.game.elapsed));
		// Cleared again by ResultCloseListener when the panel closes.
		GameController.instance.setResultShowing(true);

		// scene2d's getWidth ignores scale, so the scaled size is computed here. For example, a
		// 600 by 400 region becomes 600 by 360, and the panel's lower-left corner then sits 300
		// and 180 from the stage centre.
		this.panelWidth = (float) Assets.getInstance().resultPanelRegion.getRegionWidth()
				* this.scaleX;
		this.panelHeight = (float) Assets.getInstance().resultPanelRegion.getRegionHeight()
				* this.scaleY;

		Image bg = new Image(Assets.getInstance().backgroundRegion);
		bg.setWidth((float) Channels.screenWidth);
		bg.setHeight((float) Channels.screenHeight);
		bg.getColor().set(0.0F, 0.0F, 0.0F, 0.3F);
		this.stage.addActor(bg);

		this.stage.addActor(this.content);

		Image panel = new Image(Assets.getInstance().resultPanelRegion);
		panel.setPosition(this.stage.getWidth() / 2.0F - this.panelWidth
				/ 2.0F, this.stage.getHeight() / 2.0F - this.panelHeight
				/ 2.0F);
		panel.getColor().a = 0.75F;
		panel.setScale(this.scaleX, this.scaleY);
		this.content.addActor(panel);


		Label msg = new Label(Assets.getInstance().resultTexts[0],
				new LabelStyle(Assets.getInstance().font, Color.WHITE));
		msg.setPosition(this.stage.getWidth() / 2.0F - msg.getTextBounds().width / 2.0F,
				this.stage.getHeight() / 2.0F + Dimens.scaleY((float)100));
		msg.setFontScale(1.2F);
		this.content.addActor(msg);

		msg = new Label(this.game.elapsed + "",
				new LabelStyle(Assets.getInstance().font, Color.YELLOW));
		msg.setFontScale(1.2F);
		msg.setPosition(this.stage.getWidth() / 2.0F - msg.getTextBounds().width / 2.0F,
				this.stage.getHeight() / 2.0F + Dimens.scaleY((float)70));
		this.content.addActor(msg);

		msg = new Label(Assets.getInstance().resultTexts[1],
				new LabelStyle(Assets.getInstance().font, Color.WHITE));
		msg.setPosition(this.stage.getWidth() / 2.0F - msg.getTextBounds().width / 2.0F,
				this.stage.getHeight() / 2.0F - Dimens.scaleY((float)0));
		msg.setFontScale(1.2F);
		this.content.addActor(msg);

		String bestScore = "--/--";
		// currentLevel is 1-based, so level 1 uses slot 0. A value of 0 means no record exists and
		// shows as dashes.
		if (Channels.bestTimes[Channels.currentLevel - 1] != 0.0F)
			bestScore = "" + Channels.bestTimes[Channels.currentLevel - 1];

		msg = new Label(bestScore, new LabelStyle(Assets.getInstance().font, Color.RED));
		msg.setFontScale(1.2F);
		msg.setPosition(this.stage.getWidth() / 2.0F - msg.getTextBounds().width / 2.0F,
				this.stage.getHeight() / 2.0F - Dimens.scaleY((float)30));
		this.content.addActor(msg);

		// a lower value is a better record; an unset record is 0
		if (this.game.elapsed < Channels.bestTimes[Channels.currentLevel - 1] || Channels.bestTimes[Channels.currentLevel - 1] == 0.0F) {
			Channels.bestTimes[Channels.currentLevel - 1] = this.game.elapsed;
			SaveManager.saveRecords();
		}

		Image nextButton = new Image(Assets.getInstance().nextButtonRegion);
		// Bottom-right inside the panel: the panel's right edge, minus the button width, minus 8
		// scaled units. It sits 5 scaled units above the panel's bottom.
		nextButton.setPosition(this.stage.getWidth() / 2.0F + this.panelWidth / 2.0F
				- Assets.getInstance().nextButtonRegion.getRegionWidth() - Dimens.scaleX((float)8), this.stage.getHeight() / 2.0F
				- this.panelHeight / 2.0F + Dimens.scaleY((float)5));
		nextButton.addListener(new ResultNextListener(this));
		this.content.addActor(nextButton);

		AudioManager.play((Sound) Channels.sounds.get("timeover.mp3"));

		// Called after the next button is added and before the close button, so the stars draw
		// over the first and under the second.
		showStars();

		Image closeButton = new Image(Assets.getInstance().closeButtonRegion);
		closeButton.addListener(new ResultCloseListener(this));
		// Centred horizontally just above the panel's bottom edge.
		closeButton.setPosition(this.stage.getWidth() / 2.0F - closeButton.getWidth() / 2.0F,
				this.stage.getHeight() / 2.0F - this.panelHeight / 2.0F + 5.0F);
		this.content.addActor(closeButton);

	    // Created only when the setting is on and the player is not premium. Otherwise
	    // rewardBanner stays null.
	    if (Settings.showRewardBanner && !Progress.premium) {
	        this.rewardBanner = new TextBanner( Assets.getInstance().rewardBanner,
	                                        0.95F, 1.25F, false, false, 2, Dimens.scaleX((float) 580), Dimens.scaleY((float) 85), Color.BLACK);
	        this.content.addActor(this.rewardBanner);
	      }
	}

	/**
	 * Every branch below overwrites the initial count.
	 */
	private void showStars() {
		int starCount = 2;

		Image starBackground = new Image(Assets.getInstance().starSlotsRegion);
		// The region width is an int here, so halving it drops the remainder. For odd widths the
		// slots sit half a pixel left of true centre.
		starBackground.setPosition(this.stage.getWidth() / 2.0F - Assets.getInstance().starSlotsRegion.getRegionWidth()
				/ 2, this.stage.getHeight() / 2.0F - Dimens.scaleY((float)120));
		this.content.addActor(starBackground);

		float startX = Dimens.scaleX((float)314);
		float startY = Dimens.scaleY((float)130);
		float spacing = Dimens.scaleX((float)69);

		// Thresholds are checked from the strictest, index 2, to the loosest, index 0. For
		// example, with thresholds of 60, 45 and 30, a time of 40 fails 30 but meets 45, which
		// gives two stars.
		if (this.game.elapsed <= Progress.starThresholds[2]) {
			starCount = 3;
		} else if (this.game.elapsed <= Progress.starThresholds[1]) {
			starCount = 2;
		} else if (this.game.elapsed <= Progress.starThresholds[0]) {
			starCount = 1;
		} else {
			starCount = 0;
		}

		for (int i = 0; i < starCount; ++i) {
			Image star = new Image(Assets.getInstance().starRegion);
			star.setPosition(i * spacing + startX, startY);
			star.getColor().a = 0.0F;
			// All stars start after the same 1.5-second delay. The fade length grows by 0.5
			// seconds per star: the first appears at once, the second fades in over 0.5 seconds
			// and the third over 1.0 second.
			star.addAction(Actions.sequence(Actions.delay(1.5F),
					Actions.fadeIn(0.5F * i)));
			this.content.addActor(star);
		}

	}
}
