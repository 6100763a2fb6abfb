/*
 * Moves the grenades and dropped guns in Channels.mines, one update at a time. The constructor
 * picks the picture and the timer by type and adds the mine to Channels.mines itself, so
 * throwGrenade and dropGun only need the start values. Each update applies gravity, lands the mine
 * on the path scene.midLayer reports crossed while it falls, and counts the timer down. When the
 * fuse runs out a grenade blasts the side opposite its owner. Role.collect and Role.loseLife
 * create and clear the guns, and the owner reads isActive to tell when a mine is spent.
 */
package app.game.entity;

import app.game.Channels;
import app.game.GameScene;
import app.game.data.Items;
import app.game.ui.PathPoint;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Something thrown or dropped on the stage, in Channels.mines. Type 0 is a grenade: it flies in an
 * arc, bounces on the paths and goes off after its fuse, hurting the other side near it. Type 4 is
 * a dropped gun (gunId, a rifle of the catalog) that lies on a path until picked up or its time is
 * up; owned by the side that dropped it.
 */
public final class Mine extends Actor
{
    static final int FUSE = 70;
    static final int GRENADE_DAMAGE = 40;
    static final int GUN_TIME = 600;

    public boolean owned;
    public boolean ownerFriendly;
    public int gunId = -1;

    private final GameScene scene;
    private final int type;
    private final TextureRegion region;
    private float speedX;
    private float speedY;
    private int time;
    private boolean active = true;

    public Mine(GameScene scene, int type, float x, float y, float speedX, float speedY, boolean ownerFriendly, int gunId)
    {
        this.scene = scene;
        this.type = type;
        this.speedX = speedX;
        this.speedY = speedY;
        this.ownerFriendly = ownerFriendly;
        this.gunId = gunId;
        // Only a dropped gun counts as owned.
        owned = type == 4;
        // A gun uses the picture of rifle gunId in Channels.rifles. Every other type uses the item
        // atlas's "bomb".
        region = type == 4 ? Channels.rifles.get(gunId).region : Items.itemAtlas.findRegion("bomb");
        if (region != null)
            setSize(region.getRegionWidth(), region.getRegionHeight());
        setPosition(x - getWidth() / 2, y);
        // One timer serves both types: the fuse of a grenade, or how long a gun lies on the
        // ground.
        time = type == 4 ? GUN_TIME : FUSE;
        Channels.mines.addActor(this);
    }

    public static Mine throwGrenade(GameScene scene, Role role)
    {
        // -1 or +1 from facing; the grenade leaves at the thrower's front edge, 70% up its body,
        // at 6 px per update sideways and 7 up.
        float side = role.facing == 2 ? -1f : 1f;
        return new Mine(scene, 0, role.getX() + side * role.getWidth() / 2, role.getY() + role.getHeight() * 0.7f, side * 6f, 7f, role.friendly, -1);
    }

    public static Mine dropGun(GameScene scene, int gunId, float x, float y, boolean ownerFriendly)
    {
        return new Mine(scene, 4, x, y, 0f, 3f, ownerFriendly, gunId);
    }

    public int getType()
    {
        return type;
    }

    public float getSpeedX()
    {
        return speedX;
    }

    public float getSpeedY()
    {
        return speedY;
    }

    public void update()
    {
        if (!active)
            return;

        float oldY = getY();
        translate(speedX, speedY);
        // Gravity of 0.5 px per update per update, applied after the move.
        speedY -= 0.5f;

        float cx = getX() + getWidth() / 2;
        if (speedY < 0f)
        {
            // Only a falling mine can land: the path crossed between the old and the new bottom
            // edge catches it.
            PathPoint p = scene.midLayer.pathCrossed(cx, oldY, getY(), null);
            if (p != null)
            {
                setY(p.getY());
                // grenades bounce and roll on, a gun just lies there
                speedY = type == 0 ? -speedY * 0.4f : 0f;
                speedX = type == 0 ? speedX * 0.6f : 0f;
                // Stops small bounces: a grenade landing at -5 would rebound at 2, but one landing
                // at -2 would get 0.8 and lies still instead.
                if (speedY < 1f)
                    speedY = 0f;
            }
        }

        // A mine also ends when it falls a screen height below zero. Only a grenade whose fuse ran
        // out blasts, so one lost below the map does not.
        if (--time <= 0 || getY() < -Channels.screenHeight)
        {
            active = false;
            if (type == 0 && time <= 0)
                Bullet.blast(scene, cx, getY(), !ownerFriendly, GRENADE_DAMAGE, null);
        }
        // a gun about to vanish blinks
        setVisible(type != 4 || time > 120 || time / 8 % 2 == 0);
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
        if (region != null)
            batch.draw(region, getX(), getY(), getWidth(), getHeight());
    }
}
