/*
 * Defines an item pickup that serves both as a catalog template and as an in-game copy. The
 * catalog constructor appends it to Channels.itemTemplates, itemKeys and a cumulative weight
 * table, so templates must be built in a fixed order for the ranges to line up. The copy
 * constructor makes a fresh instance that can be placed. Each game step, update moves a falling
 * copy and checks whether it crossed a path in scene.midLayer. Once landed, update counts its life
 * down and makes it blink near the end until it turns inactive.
 */
package app.game.actor.item;

import app.game.Channels;
import app.game.GameScene;
import app.game.ui.PathPoint;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An item (pickup) of the catalog. type (= id) 0 weapon box, 1 grenades, 2 shield, 3 speed,
 * 4 stealth, 5 extra life, 6 jetpack, 7 assist, 8 triple jump. The catalog constructor
 * registers it as a template with its drop weight; the game places copies that fall onto the
 * stage's paths, can be picked up once active or landed, and vanish after a while.
 */
public class BadgeSlot extends Actor {
	/** Updates a landed item stays; it blinks for the last 120. */
	static final int LIFETIME = 600;

	public String regionName, path;
	public TextureRegion region;
	public int type, id, weight;
	public int diamondPrice, goldPrice, trialPrice;
	public boolean usesGold;
	/** English and Chinese description, then English and Chinese short name. */
	public String[] texts, labels;

	public boolean pickable;
	public int state;
	private boolean active = true, landed;
	private int direction = -1, life = LIFETIME;
	int frameStyle, iconOffset;

	public BadgeSlot(TextureAtlas atlas, String path, String regionName, int type, int weight, int diamondPrice,
			String[] texts, int goldPrice, boolean usesGold, int trialPrice) {
		this.path = path;
		this.regionName = regionName;
		this.region = atlas.findRegion(regionName);
		this.type = type;
		this.id = type;
		this.weight = weight;
		this.diamondPrice = diamondPrice;
		this.texts = texts;
		// labels refers to the same array as texts.
		this.labels = texts;
		this.goldPrice = goldPrice;
		this.usesGold = usesGold;
		this.trialPrice = trialPrice;
		setSize(region.getRegionWidth(), region.getRegionHeight());

		// The spawn table: inclusive ranges over 1..100 in template order (weight 0: empty range).
		int low = Channels.itemWeights.isEmpty() ? 1 : Channels.itemWeights.get(Channels.itemWeights.size() - 1)[1] + 1;
		// Example: weights 30 and then 20 give the ranges {1, 30} and {31, 50}. A weight of 0
		// gives {low, low - 1}, which no roll can hit.
		Channels.itemWeights.add(new int[] { low, low + weight - 1 });
		Channels.itemTemplates.add(this);
		Channels.itemKeys.add(regionName);
	}

	public BadgeSlot(BadgeSlot o) {
		this.path = o.path;
		this.regionName = o.regionName;
		this.region = o.region;
		this.type = o.type;
		this.id = o.id;
		this.weight = o.weight;
		this.diamondPrice = o.diamondPrice;
		this.texts = o.texts;
		this.labels = o.labels;
		this.goldPrice = o.goldPrice;
		this.usesGold = o.usesGold;
		this.trialPrice = o.trialPrice;
		// Only the catalog values and state are copied. pickable, direction, frame style and inset
		// keep their defaults, so a copy starts active, not landed, falling straight down, with a
		// full LIFETIME.
		this.state = o.state;
		setSize(region.getRegionWidth(), region.getRegionHeight());
	}

	/** Puts the item's bottom centre on (x, y). */
	public void place(float x, float y) {
		// The y is the bottom edge, unlike GunItem.place, which centres on both axes.
		setPosition(x - getWidth() / 2, y);
	}

	public void placeAt(float x, float y) {
		place(x, y);
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setDisplayMode(int mode) {
		setState(mode);
	}

	public void setFrameStyle(int style) {
		frameStyle = style;
	}

	public void setIconOffset(int offset) {
		iconOffset = offset;
	}

	/** Drift while falling: 0 to the right, 2 to the left, anything else straight down. */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/** Makes the item pickable at once, in the air or on a path. */
	public void activate() {
		active = true;
		// landed stays false, so update keeps moving the item down until it reaches a path.
		pickable = true;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * One game update: falls (the weapon box slowly, under its parachute) and drifts until its
	 * bottom crosses a path under its centre, then lies there, pickable, until its time is up. An
	 * item that falls below the screen is gone.
	 */
	public void update(GameScene scene) {
		if (!active)
			return;
		if (!landed) {
			// The weapon box falls 2 px per update and other items fall 4 px.
			float bottom = getY(), next = bottom - (type == 0 ? 2 : 4);
			// The centre drifts 1 px per update to the side, or not at all.
			float cx = getX() + getWidth() / 2 + (direction == 0 ? 1 : direction == 2 ? -1 : 0);
			setX(cx - getWidth() / 2);
			setY(next);
			// pathCrossed is given the step from the old bottom to the new bottom at the centre x,
			// not just the end point.
			PathPoint p = scene.midLayer.pathCrossed(cx, bottom, next, null);
			if (p != null) {
				// Snaps the bottom onto the height of the crossing point.
				setY(p.getY());
				landed = true;
				pickable = true;
			}
			if (getY() + getHeight() < 0)
				active = false;
			// A falling item loses no life, so the countdown starts only when it lands.
			return;
		}
		life--;
		// After the first 480 updates on the ground, visibility changes in 8-update steps. The
		// item is hidden at life 120 and at 104 to 111, and shown at 112 to 119.
		setVisible(life > 120 || life / 8 % 2 == 0);
		if (life <= 0)
			active = false;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The inset is frameStyle plus iconOffset, and both are 0 unless set.
		GunItem.drawFitted(this, batch, parentAlpha, region, frameStyle + iconOffset);
	}
}
