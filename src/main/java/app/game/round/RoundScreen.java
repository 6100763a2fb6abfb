/*
 * Builds the lobby's actors each time it is shown: background, header, one tab per entry of
 * Channels.bestTimes, title and best-time labels, three stars, and back and play buttons. Tapping
 * a tab calls selectLevel, which refuses locked levels, recolours the tabs, loads the level
 * through Progress and fills the lower panel. play then starts the selected level behind the
 * loading screen. The best-time array drives everything: its length sets the tab count, a zero
 * means no record, and a non-zero entry unlocks the next level.
 */
package app.game.round;

import app.game.Assets;
import app.game.BaseScreen;
import app.game.Channels;
import app.game.GameScene;
import app.game.SaveManager;
import app.game.config.Progress;
import app.game.core.AudioManager;
import app.game.data.GameData;
import app.game.util.TutorialHelper;
import app.ui.menu.MainMenuScreen;
import app.ui.menu.WelcomeScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import main.fm.cs.zh.ty.GameApp;

/**
 * Target-practice lobby (mode 1): one tab per level with its best time, the stars of the chosen
 * level, play and back. A level opens once the one before it has a time.
 */
public final class RoundScreen extends BaseScreen {

	private Assets assets;
	private Label[] tabs;
	private Image[] stars = new Image[3];
	private Label titleLabel, bestLabel;
	/**
	 * The 1-based level last accepted by selectLevel, which play reads.
	 */
	int selected;

	public RoundScreen(GameApp game) {
		super(new Stage(Channels.screenWidth, Channels.screenHeight, false), game, new TutorialHelper());
		assets = Assets.getInstance();
		enableBackKeyCatch();
	}

	@Override
	public void onShow() {
		super.onShow();
		Channels.mode = 1;
		// Progress is loaded before any tab reads its time.
		SaveManager.loadProgress();

		Image background = new Image(assets.hubBackground);
		background.setSize(Channels.screenWidth, Channels.screenHeight);
		stage.addActor(background);

		Label header = new Label("打靶练习", new LabelStyle(assets.font, Color.WHITE));
		header.setFontScale(1.5F);
		header.setPosition(Channels.screenWidth / 2 - header.getTextBounds().width / 2, Channels.screenHeight - 60);
		stage.addActor(header);

		// Five tabs a row, from the top left.
		tabs = new Label[Channels.bestTimes.length];
		for (int i = 0; i < tabs.length; i++) {
			final int level = i + 1;
			// The label text is the number over the time, for example "3" over "--/--" when there
			// is no record.
			tabs[i] = new Label(level + "\n" + timeText(i), new LabelStyle(assets.font, Color.WHITE));
			tabs[i].setAlignment(1);
			tabs[i].setSize(120, 56);
			// Index 7 lands in column 2, row 1: x is 90 + 256 = 346, and it sits one row of 64
			// below the first.
			tabs[i].setPosition(90 + (i % 5) * 128, Channels.screenHeight - 150 - (i / 5) * 64);
			// Locked tabs still get a listener, and selectLevel turns them away.
			if (!isOpen(level))
				tabs[i].setColor(Color.GRAY);
			tabs[i].addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					selectLevel(level);
				}
			});
			stage.addActor(tabs[i]);
		}

		titleLabel = new Label("", new LabelStyle(assets.font, Color.YELLOW));
		titleLabel.setPosition(90, 110);
		stage.addActor(titleLabel);
		bestLabel = new Label("", new LabelStyle(assets.font, Color.WHITE));
		bestLabel.setPosition(90, 80);
		stage.addActor(bestLabel);
		for (int i = 0; i < stars.length; i++) {
			stars[i] = new Image(assets.starRegion);
			// Stars sit at x 300, 369 and 438.
			stars[i].setPosition(300 + i * 69, 70);
			stage.addActor(stars[i]);
		}

		Image back = new Image(assets.backButton);
		back.setPosition(10, Channels.screenHeight - back.getHeight() - 10);
		back.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.play(assets.clickSound);
				switchScreen(new MainMenuScreen(getScreenState()), Actions.fadeOut(0.2F));
			}
		});
		stage.addActor(back);

		Image play = new Image(assets.playButton);
		play.setPosition(Channels.screenWidth - play.getWidth() - 40, 40);
		play.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				play();
			}
		});
		stage.addActor(play);

		// Falls back to level 1, which is always open, when the saved level is out of range or
		// locked.
		selectLevel(Channels.currentLevel >= 1 && Channels.currentLevel <= tabs.length && isOpen(Channels.currentLevel) ? Channels.currentLevel : 1);
	}

	private static String timeText(int index) {
		// 0 means no record yet
		return Channels.bestTimes[index] == 0 ? "--/--" : "" + Channels.bestTimes[index];
	}

	boolean isOpen(int level) {
		// Level 3 opens once bestTimes[1] is non-zero; the level 1 test comes first, so index -1
		// is never read.
		return level == 1 || Channels.bestTimes[level - 2] != 0;
	}

	/** Shows the level's title, best time and stars; a locked level is refused. */
	void selectLevel(int level) {
		if (!isOpen(level))
			return;
		AudioManager.play(assets.clickSound);
		selected = level;
		// Runs before the texts and thresholds are read, so they belong to this level.
		Progress.setLevel(level);
		for (int i = 0; i < tabs.length; i++) {
			if (isOpen(i + 1))
				tabs[i].setColor(i == level - 1 ? Color.YELLOW : Color.WHITE);
		}
		titleLabel.setText(Progress.texts[0]);
		float best = Channels.bestTimes[level - 1];
		bestLabel.setText(timeText(level - 1));
		// The same rule as the result panel: a lower time earns more stars.
		for (int i = 0; i < stars.length; i++)
			stars[i].setVisible(best != 0 && best <= Progress.starThresholds[i]);
	}

	/** Starts the chosen level, which selectLevel has loaded, through the loading screen. */
	void play() {
		AudioManager.play(assets.clickSound);
		// Stored in Channels.currentLevel, which onShow uses to select the same level again on
		// return.
		Channels.currentLevel = selected;
		AudioManager.stopMusic();
		GameData.reset(); // the equipped loadout, as the other game starts
		switchScreen(new WelcomeScreen(getScreenState(), new GameScene(getScreenState())), Actions.fadeOut(0.2F));
	}

	@Override
	public void onLeave() {
	}

	@Override
	public void onEnter() {
		// Fades in like the other lobbies.
		stage.getRoot().getColor().a = 0;
		runThenEnableInput(Actions.fadeIn(0.2F));
	}
}
