/*
 * Everything happens in the constructor. It first saves the result, then builds a dimmed stage
 * with a title and up to three stacked buttons, starts a fade-in and makes this stage the input
 * processor. The buttons and the back key lead to next, retry or menu. next and retry end in
 * start, which swaps the app's screen for a fresh scene, so this panel is used once per round.
 */
package app.game.screen;

import app.game.Assets;
import app.game.Channels;
import app.game.GameScene;
import app.game.SaveManager;
import app.game.Settings;
import app.game.menu.IdleController;
import app.game.Stats;
import app.game.config.Progress;
import app.game.core.AudioManager;
import app.game.core.GameController;
import app.ui.menu.WelcomeScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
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
 * Round-end panel, won or lost. It saves what the round earned (campaign progress, tutorial done,
 * online wins and losses), takes over input and offers next level, retry and menu as the mode
 * allows. GameScene draws its stage while in stateRoundOver.
 */
public final class IntroScreen {

	public Stage stage;
	public GameScene game;
	public boolean won;

	public Label nextButton;
	public Label retryButton;
	public Label menuButton;

	public IntroScreen(GameScene game, int team, boolean won) {
		this.game = game;
		this.won = won;
		this.stage = new Stage(Channels.screenWidth, Channels.screenHeight, false) {
			public boolean keyUp(int keyCode) {
				// The stage handles the key first; returning false leaves the key unconsumed.
				super.keyUp(keyCode);
				if (keyCode == Input.Keys.BACK)
					menu();
				return false;
			}
		};

		// Runs before any button exists, so the result is stored even if the player leaves at
		// once.
		saveResult();

		Image dim = new Image(Assets.getInstance().pixel);
		dim.setSize(Channels.screenWidth, Channels.screenHeight);
		dim.getColor().set(0, 0, 0, 0.5F);
		this.stage.addActor(dim);

		Label title = new Label(won ? "胜利" : "失败", new LabelStyle(Assets.getInstance().font, won ? Color.YELLOW : Color.RED));
		title.setFontScale(2.0F);
		title.setPosition(Channels.screenWidth / 2 - title.getTextBounds().width / 2, Channels.screenHeight / 2 + 90);
		this.stage.addActor(title);

		// Each button present takes the next slot 60 units lower; absent buttons leave no gap, and
		// the menu button always takes the last slot.
		float y = Channels.screenHeight / 2 + 10;
		if (won && hasNextLevel()) {
			this.nextButton = IdleController.button(this.stage, this.game.tutorial != null ? "开始闯关" : "下一关", y, Color.WHITE);
			this.nextButton.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					AudioManager.play(Assets.getInstance().clickSound);
					next();
				}
			});
			y -= 60;
		}
		// Online and LAN rounds are started from their lobbies, so they have no retry here.
		if (this.game.tutorial == null && Channels.mode != 3 && Channels.mode != 4) {
			this.retryButton = IdleController.button(this.stage, "重玩", y, Color.WHITE);
			this.retryButton.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					AudioManager.play(Assets.getInstance().clickSound);
					retry();
				}
			});
			y -= 60;
		}
		this.menuButton = IdleController.button(this.stage, "返回", y, Color.WHITE);
		this.menuButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.play(Assets.getInstance().clickSound);
				menu();
			}
		});

		// Fades in over the frozen round.
		this.stage.getRoot().getColor().a = 0;
		this.stage.addAction(Actions.sequence(Actions.delay(0.5F), Actions.fadeIn(0.5F)));
		Gdx.input.setInputProcessor(this.stage);
	}

	/**
	 * Campaign: a won level unlocks the one after it and keeps its best record (stars by the lives
	 * left, 1 to 3). Tutorial: marks it done. Online: counts the win or loss.
	 */
	private void saveResult() {
		if (this.game.tutorial != null) {
			if (this.won) {
				Settings.tutorialDone = true;
				SaveManager.saveSettings();
			}
			return;
		}
		switch (Channels.mode) {
			case 0:
				if (this.won) {
					int level = Progress.level;
					// Only a win on the highest unlocked level opens the next one, and never past
					// levelCount. With level 3 won, unlocked 3 and count 20, unlocked becomes 4;
					// replaying level 2 changes nothing.
					if (level >= Channels.unlockedLevels && level < Channels.levelCount)
						Channels.unlockedLevels = level + 1;
					// Lives are clamped to 1..3: 5 lives give 3 stars, 0 give 1, and no player
					// counts as 1.
					int stars = this.game.player == null ? 1 : Math.max(1, Math.min(3, this.game.player.lives.get()));
					// Progress.level is 1-based here; the record only ever rises.
					if (stars > Channels.levelRecords[level - 1])
						Channels.levelRecords[level - 1] = stars;
					SaveManager.saveProgress();
				}
				break;
			case 4:
				if (this.won)
					Channels.winCount = Stats.encode(Stats.decode(Channels.winCount) + 1);
				else
					Channels.lossCount = Stats.encode(Stats.decode(Channels.lossCount) + 1);
				SaveManager.saveStats();
				GameController.rankingClient.submitScore("2", Channels.playerName, this.won ? "1" : "0");
				break;
			default:
				break;
		}
	}

	private boolean hasNextLevel() {
		// In campaign mode this also keeps next() from going past the last level.
		return this.game.tutorial != null || (Channels.mode == 0 && Progress.level < Channels.levelCount);
	}

	/**
	 * The next campaign level; after the tutorial, the level-select hub. A level that still needs
	 * buying is left to the hub's play button, which asks for the purchase.
	 */
	public void next() {
		if (this.game.tutorial != null) {
			menu();
			return;
		}
		// Selection and progress both move on before the check, so the hub opens on the new level.
		int level = Progress.level + 1;
		Channels.selectedLevel = level;
		Progress.setLevel(level);
		// Only when the game is not unlocked, the level is at or beyond the free limit and the
		// billing mode is 1 or 3 does the player go to the menu instead of starting.
		if (!Settings.unlocked && level >= Settings.freeLevelLimit && (Settings.billingMode == 1 || Settings.billingMode == 3))
			menu();
		else
			start();
	}

	/** The same level again. */
	public void retry() {
		// start builds the scene from Progress.level, which retry leaves unchanged.
		start();
	}

	public void menu() {
		this.game.quitToMenu();
	}

	private void start() {
		AudioManager.stopMusic();
		GameApp app = this.game.getScreenState();
		// Music stops first so the new scene starts in silence; the new scene goes in behind a
		// WelcomeScreen.
		app.setScreen(new WelcomeScreen(app, new GameScene(app)));
	}
}
