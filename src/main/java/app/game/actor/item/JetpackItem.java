package app.game.actor.item;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Template of the jetpack a flying role wears; its flame frames loop.
 */
public class JetpackItem extends ParticleItem {
	public JetpackItem(TextureAtlas atlas, String path, String name) {
		super(atlas, path, name);
		loop = true;
	}
}
