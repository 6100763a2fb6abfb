/*
 * Builds its own screen-sized stage with a half-dark cover, a title and two text buttons, and
 * handles that stage's input. show hands input to the stage, and the game then calls draw each
 * frame. resume sets the game playing and gives input back to the HUD stage, while quit hands off
 * to the game's quitToMenu. Both the buttons and the back key end in resume or quit.
 */
package app.game.menu;

import app.game.Assets;
import app.game.Channels;
import app.game.GameScene;
import app.game.core.AudioManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Pause overlay of a GameScene: a dimmed screen with "resume" and "quit". GameScene.pauseGame
 * sets the paused state and calls show(); render calls draw() while that state lasts.
 */
public final class IdleController {

	public Stage stage;
	public Label resumeButton;
	public Label quitButton;

	/**
	 * The scene this pause screen controls; every state change goes through it.
	 */
	private final GameScene game;

	public IdleController(GameScene game) {
		this.game = game;
		this.stage = new Stage(Channels.screenWidth, Channels.screenHeight, false) {
			// Back on the pause screen resumes the game.
			public boolean keyUp(int keyCode) {
				super.keyUp(keyCode);
				if (keyCode == Input.Keys.BACK)
					resume();
				// Even after resuming, the key is still reported as unhandled.
				return false;
			}
		};

		// Added first, so it sits under the text and tints the frozen game behind it.
		Image dim = new Image(Assets.getInstance().pixel);
		dim.setSize(Channels.screenWidth, Channels.screenHeight);
		dim.getColor().set(0, 0, 0, 0.5F);
		this.stage.addActor(dim);

		Label title = new Label("暂停", new LabelStyle(Assets.getInstance().font, Color.WHITE));
		title.setFontScale(1.5F);
		// Centred across the screen and placed 80 above the middle.
		title.setPosition(Channels.screenWidth / 2 - title.getTextBounds().width / 2, Channels.screenHeight / 2 + 80);
		this.stage.addActor(title);

		this.resumeButton = button(this.stage, "继续游戏", Channels.screenHeight / 2 + 10, Color.YELLOW);
		this.resumeButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.play(Assets.getInstance().clickSound);
				resume();
			}
		});
		this.quitButton = button(this.stage, "退出", Channels.screenHeight / 2 - 60, Color.YELLOW);
		this.quitButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.play(Assets.getInstance().clickSound);
				quit();
			}
		});
	}

	/** A text button centred on the stage; the round-end panel makes its buttons the same way. */
	public static Label button(Stage stage, String text, float y, Color color) {
		Label label = new Label(text, new LabelStyle(Assets.getInstance().font, color));
		label.setFontScale(1.4F);
		// Padded, at least 160 wide, so the tap area is larger than the text.
		label.setSize(Math.max(label.getTextBounds().width + 40, 160), label.getTextBounds().height + 20);
		// 1 is the centre alignment, so the text sits in the middle of the padded box.
		label.setAlignment(1);
		label.setPosition(Channels.screenWidth / 2 - label.getWidth() / 2, y);
		stage.addActor(label);
		return label;
	}

	/** Takes over input while the game is paused. */
	public void show() {
		Gdx.input.setInputProcessor(this.stage);
	}

	public void draw() {
		this.stage.draw();
		// Drawing before act means any change made by act shows on the next frame.
		this.stage.act(Gdx.graphics.getDeltaTime());
	}

	/** Back to play: input to the HUD, music volume back up, a held-back countdown restarted. */
	public void resume() {
		this.game.setState(this.game.statePlaying);
		Gdx.input.setInputProcessor(this.game.hud.stage);
		// pauseGame turned the volume down to a fifth.
		if (AudioManager.volume > 0f)
			AudioManager.setVolume(AudioManager.volume * 5f);
		this.game.restoreTimer();
	}

	/** Leaves the round for the mode's menu (hub, target-practice lobby, ranking lobby...). */
	public void quit() {
		this.game.quitToMenu();
	}
}
