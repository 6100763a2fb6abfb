/*
 * Draws a HUD attention ring as an Image whose actions loop without end. The ring snaps to 0.6
 * scale at full alpha, then grows to 1.3 while fading out over 0.7 s.
 */
package app.game.actors.effects;

import app.game.Assets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A ring that keeps swelling and fading around a HUD button to draw the eye to it. GameHud
 * centres it on the god-mode button with getSize().
 */
public final class AlertEffect extends Image {

	public AlertEffect() {
		super(Assets.getInstance().hudAtlas.findRegion("alert-ring"));
		// With the origin at the centre, the scale actions grow the ring about its middle instead
		// of its corner.
		setOrigin(getWidth() / 2, getHeight() / 2);
		// Touches go through to the button underneath.
		setTouchable(Touchable.disabled);
		addAction(Actions.forever(Actions.sequence(
				Actions.parallel(Actions.scaleTo(0.6F, 0.6F), Actions.alpha(1)),
				Actions.parallel(Actions.scaleTo(1.3F, 1.3F, 0.7F), Actions.fadeOut(0.7F)))));
	}

	/** Width of the (square) ring. */
	public float getSize() {
		// Returns the unscaled width, so the value does not change as the ring pulses.
		return getWidth();
	}
}
