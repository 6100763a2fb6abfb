/*
 * Holds the texture region for one bullet look. Building it registers it in Bullets.templates
 * under its name, and it draws through GunItem.drawFitted with no inset.
 */
package app.game.actor.item;

import app.game.data.Bullets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Template of a bullet's look: the region of its name. It registers itself in Bullets.templates
 * under its name.
 */
public class BulletItem extends Actor {
	public String name, path;
	public TextureRegion region;

	public BulletItem(TextureAtlas atlas, String path, String name) {
		this.path = path;
		this.name = name;
		region = atlas.findRegion(name);
		// The actor takes the region's size, so drawFitted shows the region at scale 1.
		setSize(region.getRegionWidth(), region.getRegionHeight());
		Bullets.templates.put(name, this);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		GunItem.drawFitted(this, batch, parentAlpha, region, 0);
	}
}
