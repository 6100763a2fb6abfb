/*
 * Emits a casing particle, reusing a pooled Ammo from the free slot when there is one and creating
 * a new Ammo otherwise.
 */
package app.game.entity;

import app.game.Channels;
import app.game.core.GameController;
import app.game.data.Effects;
import app.game.fx.Particle;

/**
 * A spent casing thrown up and back from a gun that fired; pooled in Channels.ammoPool.
 */
public final class Ammo extends Particle
{
    /**
     * facing 0 is right, 2 is left; the casing flies the other way.
     */
    public static void eject(float x, float y, int facing)
    {
        int i = freeSlot(Channels.ammoPool);
        Ammo ammo = i >= 0 && Channels.ammoPool[i] != null ? Channels.ammoPool[i] : new Ammo();
        // Facing 2 gives side 1, so the casing flies right; any other facing flies left.
        // Horizontal speed comes from random(10, 25) / 10 and upward speed from random(20, 35) /
        // 10, so 1.0 to 2.5 and 2.0 to 3.5.
        float side = facing == 2 ? 1f : -1f;

        ammo.start(Effects.effectAtlas.findRegion("casing"), x, y, side * GameController.random(10, 25) / 10f, GameController.random(20, 35) / 10f, 0.3f, 30);
        ammo.spin = side * 20f;
        add(Channels.ammoPool, i, ammo);
    }
}
