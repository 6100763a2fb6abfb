/*
 * Shows a muzzle flash at a point: reuses the Button in the slot freeSlot finds in
 * Channels.buttonPool, or makes one when it gives -1 or an empty slot, starts it on the effect
 * atlas's "halo" region and hands it to add.
 */
package app.game.entity;

import app.game.Channels;
import app.game.data.Effects;
import app.game.fx.Particle;

/**
 * The muzzle flash ("halo") shown for a few updates where a shot leaves the gun; pooled in
 * Channels.buttonPool.
 */
public final class Button extends Particle
{
    public static void flash(float x, float y)
    {
        int i = freeSlot(Channels.buttonPool);
        Button button = i >= 0 && Channels.buttonPool[i] != null ? Channels.buttonPool[i] : new Button();

        button.start(Effects.effectAtlas.findRegion("halo"), x, y, 0f, 0f, 0f, 4);
        add(Channels.buttonPool, i, button);
    }
}
