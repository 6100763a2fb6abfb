/*
 * Click handler for the HUD's pause image. Each click calls pauseGame on the HUD's game scene.
 */
package app.game.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class PauseListener extends ClickListener {
	final GameHud hud;

	PauseListener(GameHud hud) {
		this.hud = hud;
	}
	
	@Override
	public final void clicked(InputEvent event, float x, float y) {
		this.hud.game.pauseGame();
	}
}
