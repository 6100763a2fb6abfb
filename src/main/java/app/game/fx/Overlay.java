/*
 * Keeps 60 small coloured rectangles drifting across the view and wrapping at its edges. The
 * constructor picks size, speed and colour from the type, builds one texture that every drop
 * shares, scatters the drops over a screen-sized area and adds itself to Channels.frontLayer. act
 * moves the drop positions, which are kept relative to the view, and draw adds the camera's
 * lower-left corner to each one. dispose must be called to take the overlay off its layer and free
 * the texture.
 */
package app.game.fx;

import app.game.Channels;
import app.game.core.GameController;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Weather drawn over the stage in Channels.frontLayer: type 0 rain, 1 snow, 2 dust. The drops
 * wrap around the view, so the screen stays covered wherever the camera is.
 */
public final class Overlay extends Actor
{
    private static final int COUNT = 60;

    private final Texture texture;
    private final float[] x = new float[COUNT];
    private final float[] y = new float[COUNT];
    private final float speedX;
    private final float speedY;
    private final int width;
    private final int height;

    public Overlay(int type)
    {
        // Any type other than 0 or 1 falls through to dust: rain is 1 by 10, snow 3 by 3 and dust
        // 2 by 2.
        width = type == 0 ? 1 : type == 1 ? 3 : 2;
        height = type == 0 ? 10 : width;
        // Speeds are in pixels per act call and are not scaled by delta, so the drift rate follows
        // the frame rate.
        speedX = type == 0 ? -1f : type == 1 ? -0.5f : -3f;
        speedY = type == 0 ? -12f : type == 1 ? -1.5f : -0.3f;

        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(type == 0 ? new Color(0.7f, 0.8f, 1f, 0.6f) : type == 1 ? Color.WHITE : new Color(0.8f, 0.7f, 0.5f, 0.7f));
        pixmap.fill();
        texture = new Texture(pixmap);
        // The texture keeps its own copy of the pixels, so the pixmap can be released here.
        pixmap.dispose();

        for (int i = 0; i < COUNT; i++)
        {
            x[i] = GameController.random(0, Channels.screenWidth);
            y[i] = GameController.random(0, Channels.screenHeight);
        }

        Channels.frontLayer.addActor(this);
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);

        for (int i = 0; i < COUNT; i++)
        {
            // Adding the screen size before the modulo keeps positions non-negative for steps
            // smaller than the screen: x 0.5 with speed -1 and width 800 gives 799.5.
            x[i] = (x[i] + speedX + Channels.screenWidth) % Channels.screenWidth;
            y[i] = (y[i] + speedY + Channels.screenHeight) % Channels.screenHeight;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        // drawn relative to the camera's view
        float left = getStage().getCamera().position.x - Channels.screenWidth / 2;
        float bottom = getStage().getCamera().position.y - Channels.screenHeight / 2;

        for (int i = 0; i < COUNT; i++)
            batch.draw(texture, left + x[i], bottom + y[i], width, height);
    }

    public void dispose()
    {
        remove();
        texture.dispose();
    }
}
