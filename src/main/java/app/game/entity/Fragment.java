/*
 * Throws count smoke puffs out of one point. Each puff reuses the Fragment in the slot freeSlot
 * finds in Channels.fragmentPool, or a new one, and is started on the "smoke" region with
 * random(-30, 30) and random(10, 40) values scaled down by ten, so the puffs differ. A count of 0
 * adds none.
 */
package app.game.entity;

import app.game.Channels;
import app.game.core.GameController;
import app.game.data.Effects;
import app.game.fx.Particle;

/**
 * Smoke thrown out of an explosion; pooled in Channels.fragmentPool.
 */
public final class Fragment extends Particle
{
    public static void burst(float x, float y, int count)
    {
        for (int n = 0; n < count; n++)
        {
            int i = freeSlot(Channels.fragmentPool);
            Fragment fragment = i >= 0 && Channels.fragmentPool[i] != null ? Channels.fragmentPool[i] : new Fragment();

            fragment.start(Effects.effectAtlas.findRegion("smoke"), x, y, GameController.random(-30, 30) / 10f, GameController.random(10, 40) / 10f, 0.1f, 40);
            add(Channels.fragmentPool, i, fragment);
        }
    }
}
