/*
 * Plays an animation once at a point, mirrored on request, and switches itself off after its last
 * frame. Effect.create finds a reusable slot in Channels.effectPool and looks up the frames. The
 * owner adds the returned actor to a group, then calls update once per game update while draw
 * picks the frame from the same counter. A pooled effect is reused only once it is inactive and
 * has been taken off its parent, so an actor still on the stage is never restarted under its
 * owner.
 */
package app.game.entity;

import app.game.Channels;
import app.game.actor.item.ParticleItem;
import app.game.data.Effects;
import app.game.data.Items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * An animation played once (blood, spark, disappear, explode...) with its bottom centre at the
 * given point. The frames are the effect atlas regions of that name (kept by its ParticleItem
 * template for blood, disappear and spark), or the item atlas's for "explode"; pooled in
 * Channels.effectPool.
 */
public final class Effect extends Actor
{
    // updates each frame is shown
    private static final int FRAME_TIME = 2;

    /**
     * Shared with the template or atlas lookup it came from, never copied, so it must not be
     * changed here.
     */
    private Array<AtlasRegion> frames;
    private boolean flipped;
    /**
     * Updates since the start; the frame shown is time / FRAME_TIME.
     */
    private int time;
    private boolean active;

    /**
     * facing 2 mirrors the animation (a role facing left).
     */
    public static Effect create(String name, float x, float y, int facing)
    {
        Effect effect = null;
        int slot = -1;

        // Takes the first slot that is empty, or whose effect is done and no longer attached to
        // any group. If none qualifies, slot stays -1.
        for (int i = 0; i < Channels.effectPool.length && slot < 0; i++)
        {
            if (Channels.effectPool[i] == null || (!Channels.effectPool[i].active && Channels.effectPool[i].getParent() == null))
                slot = i;
        }

        // With no free slot a new Effect is returned but not stored, so it is never reused.
        if (slot >= 0 && Channels.effectPool[slot] != null)
            effect = Channels.effectPool[slot];
        else
            effect = new Effect();
        if (slot >= 0)
            Channels.effectPool[slot] = effect;

        ParticleItem template = Effects.templates.get(name);
        // A named ParticleItem template supplies its own frames; any other name is looked up in
        // the effect atlas, then in the item atlas when that gave none (this is how "explode" is
        // found).
        Array<AtlasRegion> frames = template != null ? template.frames : Effects.effectAtlas.findRegions(name);
        if (frames.size == 0 && Items.itemAtlas != null)
            frames = Items.itemAtlas.findRegions(name);

        effect.frames = frames;
        effect.flipped = facing == 2;
        effect.time = 0;
        // With no frames at all the effect starts inactive and never draws. Its size stays
        // whatever it was, so a reused effect keeps the old one.
        effect.active = frames.size > 0;
        if (effect.active)
            effect.setSize(frames.first().getRegionWidth(), frames.first().getRegionHeight());
        // Centres the effect on x with its bottom edge at y.
        effect.setPosition(x - effect.getWidth() / 2, y);
        return effect;
    }

    public void update()
    {
        // Counts up and stops after every frame had FRAME_TIME updates: with 5 frames it goes off
        // when time reaches 10.
        if (active && ++time >= frames.size * FRAME_TIME)
            active = false;
    }

    public boolean isActive()
    {
        return active;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        if (!active)
            return;
        // Clamped to the last frame so an index past the end is never used.
        AtlasRegion frame = frames.get(Math.min(time / FRAME_TIME, frames.size - 1));
        // A negative width drawn from the right edge mirrors the frame in place.
        if (flipped)
            batch.draw(frame, getX() + getWidth(), getY(), -getWidth(), getHeight());
        else
            batch.draw(frame, getX(), getY(), getWidth(), getHeight());
    }
}
