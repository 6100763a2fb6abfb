/*
 * A label that removes itself: the caller adds it to a stage or group, and its action moves it up
 * while fading it, then takes it off its parent.
 */
package app.game.screen;

import app.game.Assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A short text centred on (x, y) that rises 40 px and fades out over a second, then removes itself.
 */
public final class FloatingText extends Label
{
    public FloatingText(String text, float x, float y)
    {
        super(text, new LabelStyle(Assets.getInstance().font, Color.YELLOW));

        // Shifted left by half the measured text width, so x is the centre of the text.
        setPosition(x - getTextBounds().width / 2, y);
        addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0f, 40f, 1f), Actions.fadeOut(1f)), Actions.removeActor()));
    }
}
