/*
 * Defines a gun as both a catalog entry and an actor that can be shown. The catalog constructor
 * derives recoil, fire rate and price from its arguments. It then appends the gun to the pistol or
 * rifle lists and, for rifles, to a cumulative weapon-box weight table kept through the shared
 * Flags.probabilitySum, so guns must be built in one fixed order. The copy constructor clones the
 * values for display or dropping. drop starts a short throw that update moves forward each game
 * step until isActive turns false. drawFitted is the draw routine the other item actors share.
 */
package app.game.actor.item;

import app.game.Channels;
import app.game.data.Flags;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One gun of the catalog. The catalog constructor registers it (type 0 is a pistol, any other type
 * a rifle); screens show copies made with the copy constructor. In the game a copy can be dropped
 * (drop) and then flies off and fades (update, isActive).
 */
public class GunItem extends Actor {
	public String name, regionName, path;
	public TextureRegion region;
	/** 0 pistol, 1 rifle, 2 heavy gun. */
	public int type;
	/** Index in Channels.pistols or Channels.rifles. */
	public int id;
	public int ammo, damage, fireInterval, bulletSpeed, bulletType, capacity, range, probability;
	public float weight, knockback, mobility, recoil, fireRate;
	public int diamondPrice, goldPrice, trialPrice, price;
	public boolean usesGold;
	/** Pairs {count, level} of the gun's upgrade steps, or null. */
	public int[][] levels;

	/** 0 held by a role (PartItem.attach), 5 shown alone in a slot. */
	public int state = 5;
	int frameStyle, iconOffset;
	private boolean active = true;
	private float vx, vy;
	private int life;

	public GunItem(TextureAtlas atlas, String path, String regionName, String name, int ammo, int damage,
			float weight, float mobility, int type, int diamondPrice, int goldPrice, int fireInterval,
			int bulletSpeed, int bulletType, int capacity, int range, int probability, int[][] levels,
			boolean usesGold, int trialPrice) {
		this.path = path;
		this.regionName = regionName;
		this.region = atlas.findRegion(regionName);
		this.name = name;
		this.ammo = ammo;
		this.damage = damage;
		this.weight = weight;
		// knockback starts out equal to weight.
		this.knockback = weight;
		this.mobility = mobility;
		// A gun that slows its holder less kicks less: 0 for pistols, 0.35 for the heaviest.
		this.recoil = 1 - mobility;
		this.type = type;
		this.diamondPrice = diamondPrice;
		this.goldPrice = goldPrice;
		this.fireInterval = fireInterval;
		// shots per second at 60 updates per second
		this.fireRate = 60f / fireInterval;
		this.bulletSpeed = bulletSpeed;
		this.bulletType = bulletType;
		this.capacity = capacity;
		this.range = range;
		this.probability = probability;
		this.levels = levels;
		this.usesGold = usesGold;
		this.trialPrice = trialPrice;
		// the gun-upgrade screen, the only reader, sells for gold
		this.price = goldPrice;
		setSize(region.getRegionWidth(), region.getRegionHeight());
		// Names the actor after its region so that it can be found by name.
		setName(regionName);

		// Weapon-box weights are inclusive ranges over 1..100 in rifle order; a weight of 0 gives
		// an empty range.
		if (type == 0) {
			// id is the gun's position in its own list, so pistols and rifles are each numbered
			// from 0.
			id = Channels.pistols.size();
			Channels.pistols.add(this);
			Channels.pistolKeys.add(regionName);
		} else {
			id = Channels.rifles.size();
			Channels.rifles.add(this);
			Channels.rifleKeys.add(regionName);
			// Example: with a running sum of 40 and a probability of 25, the rifle gets {41, 65}.
			Channels.gunWeights.add(new int[] { Flags.probabilitySum + 1, Flags.probabilitySum + probability });
		}
		// The sum also grows for pistols. A pistol's probability therefore moves the ranges of the
		// rifles that follow it upward, without taking a range for itself.
		Flags.probabilitySum += probability;
	}

	public GunItem(GunItem o) {
		this.path = o.path;
		this.regionName = o.regionName;
		this.region = o.region;
		this.name = o.name;
		this.ammo = o.ammo;
		this.damage = o.damage;
		this.weight = o.weight;
		this.knockback = o.knockback;
		this.mobility = o.mobility;
		this.recoil = o.recoil;
		this.type = o.type;
		this.id = o.id;
		this.diamondPrice = o.diamondPrice;
		this.goldPrice = o.goldPrice;
		this.fireInterval = o.fireInterval;
		this.fireRate = o.fireRate;
		this.bulletSpeed = o.bulletSpeed;
		this.bulletType = o.bulletType;
		this.capacity = o.capacity;
		this.range = o.range;
		this.probability = o.probability;
		this.levels = o.levels;
		this.usesGold = o.usesGold;
		this.trialPrice = o.trialPrice;
		this.price = o.price;
		// Motion and life are not copied, so a copy starts active and still.
		this.state = o.state;
		setSize(region.getRegionWidth(), region.getRegionHeight());
		setName(regionName);
	}

	/** Centres the item on (x, y). */
	public void place(float x, float y) {
		setPosition(x - getWidth() / 2, y - getHeight() / 2);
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

	/** Margin between the box edge and the icon. */
	public void setFrameStyle(int style) {
		frameStyle = style;
	}

	public void setBorder(int border) {
		setFrameStyle(border);
	}

	/** Extra inset of the icon inside the margin. */
	public void setIconOffset(int offset) {
		iconOffset = offset;
	}

	public void setPadding(int padding) {
		setIconOffset(padding);
	}

	/** Throws the gun away from (x, y): up and to the left for direction 2, else to the right. */
	public void drop(float x, float y, int direction) {
		state = 0;
		// Centres the gun on (x, y) so that the spin set up next turns it about its own middle.
		place(x, y);
		setOrigin(getWidth() / 2, getHeight() / 2);
		// Direction 2 throws the gun to the left; any other value throws it to the right.
		vx = direction == 2 ? -3 : 3;
		vy = 6;
		life = 60;
		active = true;
	}

	/** One game update of a dropped gun: it flies, spins and fades out over its last 20 updates. */
	public void update() {
		if (!active)
			return;
		translate(vx, vy);
		// Gravity takes 0.5 per update, so from vy 6 the gun rises for 12 updates and then falls.
		vy -= 0.5f;
		// Spins 12 degrees per update, clockwise while moving right.
		rotate(vx > 0 ? -12 : 12);
		// life counts down from 60. From 19 on, alpha is life / 20, so life 10 gives 0.5, and
		// alpha reaches 0 at the end.
		if (--life < 20)
			getColor().a = Math.max(0, life / 20f);
		// The gun turns inactive after 60 updates.
		if (life <= 0)
			active = false;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		drawFitted(this, batch, parentAlpha, region, frameStyle + iconOffset);
	}

	/**
	 * Draws region fitted (aspect kept) and centred into the actor's box less inset on each side,
	 * scaled and rotated about the box centre. With the box at the region's size and no inset it
	 * is the region as is.
	 */
	static void drawFitted(Actor a, SpriteBatch batch, float parentAlpha, TextureRegion r, int inset) {
		// A missing region draws nothing.
		if (r == null)
			return;
		Color c = a.getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		// The fit factor is the smaller of the two axis ratios, so the region keeps its aspect. It
		// is clamped at 0 when the inset is larger than the box. Example: a 100x50 box with inset
		// 10 and a 40x40 region gives min(80/40, 30/40) = 0.75, drawn at 30x30.
		float f = Math.max(0, Math.min((a.getWidth() - 2 * inset) / r.getRegionWidth(),
				(a.getHeight() - 2 * inset) / r.getRegionHeight()));
		float w = r.getRegionWidth() * f, h = r.getRegionHeight() * f;
		// The offsets centre the fitted image: (100-30)/2 = 35 and (50-30)/2 = 10.
		float dx = (a.getWidth() - w) / 2, dy = (a.getHeight() - h) / 2;
		// The origin is given relative to the drawn image, so scaling and rotation happen about
		// the box centre.
		batch.draw(r, a.getX() + dx, a.getY() + dy, a.getWidth() / 2 - dx, a.getHeight() / 2 - dy, w, h,
				a.getScaleX(), a.getScaleY(), a.getRotation());
		// Resets the batch tint for the draws that follow.
		batch.setColor(Color.WHITE);
	}
}
