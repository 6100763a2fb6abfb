/*
 * A movable sprite with speed, gravity, spin and a lifetime counted in update calls, plus helpers
 * for a fixed pool of them. start resets all motion and fade state, so one instance can be
 * restarted. update moves the sprite and fades it until its age reaches its life, then clears
 * active. freeSlot finds a reusable pool entry, and add stores the particle there and puts it in
 * Channels.particles. A slot only counts as free once its particle is inactive and has also left
 * its parent group.
 */
package app.game.fx;

import app.game.Channels;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A short-lived sprite in Channels.particles: it moves by its speed, falls by its gravity, turns
 * and fades out over its life (in updates), then turns itself off.
 */
public class Particle extends Actor
{
    protected TextureRegion region;
    protected float speedX;
    protected float speedY;
    protected float gravity;
    protected float spin;
    protected int life;
    protected int age;
    private boolean active;

    public Particle()
    {
    }

    /**
     * A smoke puff left behind at (x, y), e.g. by a rocket.
     */
    public Particle(TextureRegion region, float x, float y)
    {
        // Rises 0.6 per update with no gravity and fades to nothing over 20 updates.
        start(region, x, y, 0f, 0.6f, 0f, 20);
    }

    protected final void start(TextureRegion region, float x, float y, float speedX, float speedY, float gravity, int life)
    {
        this.region = region;
        this.speedX = speedX;
        this.speedY = speedY;
        this.gravity = gravity;
        this.life = life;
        age = 0;
        spin = 0f;
        setRotation(0f);
        getColor().a = 1f;
        // With a null region the size left over from earlier use is kept, and draw skips the
        // particle.
        if (region != null)
        {
            setSize(region.getRegionWidth(), region.getRegionHeight());
            setOrigin(getWidth() / 2, getHeight() / 2);
        }
        // Centres the sprite on (x, y) using the size just set.
        setPosition(x - getWidth() / 2, y - getHeight() / 2);
        active = true;
    }

    public void update()
    {
        if (!active)
            return;

        translate(speedX, speedY);
        speedY -= gravity;
        rotate(spin);
        age++;
        // Alpha falls linearly: with life 20, age 5 gives 0.75, and age 20 gives 0, which also
        // ends the particle.
        getColor().a = Math.max(0f, 1f - (float)age / life);

        if (age >= life)
            active = false;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        if (region == null)
            return;
        float a = batch.getColor().a;
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        // Leaves the batch with a white tint and the alpha it had before.
        batch.setColor(1f, 1f, 1f, a);
    }

    /**
     * A free slot of the pool (empty, or holding a particle that is off and out of its group), or
     * -1 when all are busy.
     */
    protected static int freeSlot(Particle[] pool)
    {
        for (int i = 0; i < pool.length; i++)
        {
            if (pool[i] == null || (!pool[i].active && pool[i].getParent() == null))
                return i;
        }
        return -1;
    }

    /**
     * Adds p to Channels.particles, keeping it in pool slot i when there is one.
     */
    protected static void add(Particle[] pool, int i, Particle p)
    {
        // A negative index, meaning no free slot, still adds the particle to the group, just not
        // to the pool.
        if (i >= 0)
            pool[i] = p;
        Channels.particles.addActor(p);
    }
}
