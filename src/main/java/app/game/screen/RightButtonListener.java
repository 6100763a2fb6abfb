package app.game.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Right button handler. It calls activateGodMode(false) (buy gun-god mode) on the game scene.
 */
final class RightButtonListener extends ClickListener {
	final GameHud hud;

	RightButtonListener(GameHud hud) {
		this.hud = hud;
	}

	@Override
	public final void clicked(InputEvent event, float x, float y) {
		this.hud.game.activateGodMode(false);
	}
}
