/*
 * A blocking screen with its own stage: a darker cover, one message and a back button built with
 * IdleController.button. It has no show method of its own, so whatever displays it must hand input
 * to its stage. The button and the back key both call back, which only calls the game's
 * quitToMenu; nothing here resumes play.
 */
package app.game.menu;

import app.game.Assets;
import app.game.Channels;
import app.game.GameScene;
import app.game.core.AudioManager;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The menu GameScene.openMenu shows when an online round cannot go on (no network, a long lag,
 * the app left): the game stays frozen behind it and the only way on is back to the mode's menu.
 */
public final class MenuScreen {

	public Stage stage;
	public Label backButton;

	private final GameScene game;

	public MenuScreen(GameScene game) {
		this.game = game;
		this.stage = new Stage(Channels.screenWidth, Channels.screenHeight, false) {
			public boolean keyUp(int keyCode) {
				super.keyUp(keyCode);
				if (keyCode == Input.Keys.BACK)
					back();
				// Like the pause stage, it reports the key as unhandled after acting on it.
				return false;
			}
		};

		Image dim = new Image(Assets.getInstance().pixel);
		dim.setSize(Channels.screenWidth, Channels.screenHeight);
		// An alpha of 0.6 makes this cover darker than the pause cover's 0.5.
		dim.getColor().set(0, 0, 0, 0.6F);
		this.stage.addActor(dim);

		Label message = new Label("网络连接中断，本局无法继续", new LabelStyle(Assets.getInstance().font, Color.WHITE));
		message.setFontScale(1.3F);
		message.setPosition(Channels.screenWidth / 2 - message.getTextBounds().width / 2, Channels.screenHeight / 2 + 40);
		this.stage.addActor(message);

		this.backButton = IdleController.button(this.stage, "返回", Channels.screenHeight / 2 - 60, Color.YELLOW);
		this.backButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.play(Assets.getInstance().clickSound);
				back();
			}
		});
	}

	/**
	 * Package-private, so the stage's key handler and the button share one exit.
	 */
	void back() {
		this.game.quitToMenu();
	}
}
