/*
 * Defines a role figure as both a catalog entry and a display actor. The catalog constructor
 * appends it to Channels.parts and roleKeys, and its id is its index there. Screens place copies,
 * made with the copy constructor or with clone, and give them a gun through attach. draw fits the
 * figure into the box less its margin, applies the item scale and the actor scale about the box
 * centre, and draws the held gun at the same scale. getDescription builds the team text plus any
 * armour line.
 */
package app.game.actor.item;

import app.game.Channels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A role of the catalog (its figure from the role atlas), sold in the shop. The catalog
 * constructor registers it; the hub and the lobby show a copy holding the equipped gun (attach).
 * style (= primaryStat) is the team, 0 counter-terrorist or 1 terrorist; variant (= secondaryStat)
 * is the role's armour, 0 for none to 3 (the roles sold for diamonds).
 */
public class PartItem extends Actor {
	/**
	 * Team names, indexed by style.
	 */
	static final String[] TEAMS = { "反恐精英", "恐怖分子" };
	/**
	 * Index 0 is empty and is never appended, because getDescription reads only 1 to 3.
	 */
	static final String[] ARMOUR = { "", "护甲 +1", "护甲 +2", "护甲 +3" };

	public String name, regionName, path;
	public TextureRegion region;
	public int style, variant, primaryStat, secondaryStat, id;
	public int diamondPrice, goldPrice;
	public boolean usesGold;
	/** The gun the figure holds, or null. */
	public GunItem gun;
	float itemScaleX = 1, itemScaleY = 1;
	int frameStyle;

	public PartItem(TextureAtlas atlas, String path, String regionName, int team, int diamondPrice, int goldPrice,
			boolean usesGold, String name, int armour) {
		this.path = path;
		this.regionName = regionName;
		this.region = atlas.findRegion(regionName);
		// style and primaryStat hold the same value, and so do variant and secondaryStat. Changing
		// one field later does not update the other.
		this.style = this.primaryStat = team;
		this.variant = this.secondaryStat = armour;
		this.diamondPrice = diamondPrice;
		this.goldPrice = goldPrice;
		this.usesGold = usesGold;
		this.name = name;
		setSize(region.getRegionWidth(), region.getRegionHeight());
		id = Channels.parts.size();
		Channels.parts.add(this);
		Channels.roleKeys.add(regionName);
	}

	public PartItem(PartItem o) {
		this.path = o.path;
		this.regionName = o.regionName;
		this.region = o.region;
		this.style = o.style;
		this.primaryStat = o.primaryStat;
		this.variant = o.variant;
		this.secondaryStat = o.secondaryStat;
		this.diamondPrice = o.diamondPrice;
		this.goldPrice = o.goldPrice;
		this.usesGold = o.usesGold;
		this.name = o.name;
		// The gun, item scale and margin are not copied, so a copy starts with an empty hand at
		// scale 1.
		this.id = o.id;
		setSize(region.getRegionWidth(), region.getRegionHeight());
	}

	@Override
	public PartItem clone() {
		return new PartItem(this);
	}

	public String getDescription() {
		// Example: style 1 and variant 2 give the team name, a newline and the +2 armour line.
		// Variant 0 or a variant out of range gives the team name alone. A style outside 0 to 1
		// throws an index exception.
		return TEAMS[style] + (variant > 0 && variant < ARMOUR.length ? "\n" + ARMOUR[variant] : "");
	}

	/** Centres the item on (x, y). */
	public void place(float x, float y) {
		setPosition(x - getWidth() / 2, y - getHeight() / 2);
	}

	public void placeAt(float x, float y) {
		place(x, y);
	}

	/**
	 * Puts gun in the figure's hand. A rifle stays in hand when a pistol comes after it, as a
	 * role fights with its rifle.
	 */
	public void attach(GunItem gun) {
		// Replaces the gun unless that would swap a held rifle for a pistol. An empty hand takes
		// any gun, a non-pistol always replaces, and a pistol replaces only a pistol.
		if (this.gun == null || gun.type != 0 || this.gun.type == 0)
			this.gun = gun;
	}

	public void equip(GunItem gun) {
		attach(gun);
	}

	/** Scales the figure and its gun inside the box, unlike setScale which scales the box. */
	public void setItemScale(float scaleX, float scaleY) {
		itemScaleX = scaleX;
		itemScaleY = scaleY;
	}

	public void setContentScale(float scaleX, float scaleY) {
		setItemScale(scaleX, scaleY);
	}

	/** Margin between the box edge and the figure. */
	public void setFrameStyle(int style) {
		frameStyle = style;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Uses the same fit as GunItem.drawFitted, the smaller axis ratio clamped at 0, with
		// frameStyle as the margin.
		float f = Math.max(0, Math.min((getWidth() - 2 * frameStyle) / region.getRegionWidth(),
				(getHeight() - 2 * frameStyle) / region.getRegionHeight()));
		// The figure and the gun scale about the box centre (cx, cy).
		float sx = f * itemScaleX * getScaleX(), sy = f * itemScaleY * getScaleY();
		float cx = getX() + getWidth() / 2, cy = getY() + getHeight() / 2;
		float fw = region.getRegionWidth() * sx, fh = region.getRegionHeight() * sy;
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		// The figure is drawn centred with no rotation. Its scale is already folded into fw and
		// fh.
		batch.draw(region, cx - fw / 2, cy - fh / 2, fw, fh);
		if (gun != null) {
			// the grip sits a little right of the figure's centre, below its middle
			TextureRegion g = gun.region;
			float gh = g.getRegionHeight() * sy;
			// The gun's left edge sits at the box centre x, and its vertical centre sits 5% of the
			// figure height below the middle. For example, a figure drawn 100 px tall puts it 5 px
			// lower.
			batch.draw(g, cx, cy - fh * 0.05f - gh / 2, g.getRegionWidth() * sx, gh);
		}
		// Resets the batch tint for the draws that follow.
		batch.setColor(Color.WHITE);
	}
}
