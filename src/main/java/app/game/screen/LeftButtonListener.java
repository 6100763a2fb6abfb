package app.game.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Left button handler. It buys a random item through the game scene.
 */
final class LeftButtonListener extends ClickListener {
	final GameHud hud;

	LeftButtonListener(GameHud hud) {
		this.hud = hud;
	}
	 
	@Override
	public final void clicked(InputEvent event, float x, float y) {
		this.hud.game.buyRandomItem();
	}
}
