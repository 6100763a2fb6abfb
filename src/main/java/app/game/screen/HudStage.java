/*
 * HUD stage built with keepAspectRatio false. It passes key releases to the stage, sends the Back
 * key to GameController.onBackKey, and always returns false.
 */
package app.game.screen;

import app.game.core.GameController;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;

final class HudStage extends Stage {
	final GameHud hud;

	HudStage(GameHud hud, float width, float height) {
		super(width, height, false);
		this.hud = hud;
	}

	public final boolean keyUp(int keyCode) {
		super.keyUp(keyCode);
		switch (keyCode) {
			case Input.Keys.BACK:
				GameController.instance.onBackKey();
				return false;
			default:
				return false;
		}
	}
}
