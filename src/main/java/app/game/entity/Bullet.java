/*
 * Roles fire bullets, update moves them each game update, hits tests them against roles, and
 * explode and blast turn rockets into area damage. fire wraps spawn with god-mode damage and the
 * LAN broadcast. spawn picks a reusable pool slot, sets every field from the gun and adds the
 * bullet to the friendly or enemy group. An inactive bullet stays in its group until something
 * removes it, and only then is its slot reused.
 */
package app.game.entity;

import app.game.Channels;
import app.game.GameScene;
import app.game.actor.item.BulletItem;
import app.game.actor.item.GunItem;
import app.game.command.BulletCommand;
import app.game.core.Dimens;
import app.game.core.GameController;
import app.game.data.Bullets;
import app.game.data.Effects;
import app.game.fx.Particle;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A shot flying straight toward facing (0 right, 2 left) at its gun's bullet speed for its gun's
 * range in updates. A rocket (bullet type 5) explodes where it hits: explosionType 1 hurts and
 * pushes every role of the target side near it. Pooled in Channels.bulletPool.
 */
public final class Bullet extends Actor
{
    /**
     * Half-size, in px, of the square area a blast reaches around its centre.
     */
    static final float BLAST_RADIUS = 90f;

    public int damage;
    public int facing;
    public GunItem weapon;
    public int explosionType;
    /**
     * True for the player's side. It decides which group holds the bullet and which side a blast
     * hurts.
     */
    public boolean friendly;

    private TextureRegion region;
    private float speedX;
    private float speedY;
    /**
     * Updates left before the bullet goes inactive; it starts at the gun's range.
     */
    private int life;
    private boolean active;

    /**
     * A shot of role's gun from (x, y); spread tilts it up or down in px per update.
     */
    public static Bullet fire(Role role, GunItem gun, float x, float y, int facing, float spread)
    {
        Bullet bullet = spawn(role.friendly, gun, x, y, facing, spread);

        // Doubling comes after spawn, which set damage from the gun, so each shot starts from the
        // gun's own damage.
        if (role.isGodMode())
            bullet.damage *= 2;
        // In mode 3 only shots of the role this side controls are broadcast; shots of remote roles
        // are not sent back.
        if (Channels.mode == 3 && role.controlled)
            GameController.network.send(new BulletCommand(bullet));
        return bullet;
    }

    /**
     * A shot of gun from (x, y) for the friendly side or the other, added to that side's bullets.
     */
    public static Bullet spawn(boolean friendly, GunItem gun, float x, float y, int facing, float spread)
    {
        int slot = -1;
        // A slot is free when it is empty, or when its bullet is inactive and already removed from
        // its group. With no free slot, the new bullet is used but not pooled.
        for (int i = 0; i < Channels.bulletPool.length && slot < 0; i++)
        {
            Bullet b = Channels.bulletPool[i];
            if (b == null || (!b.active && b.getParent() == null))
                slot = i;
        }
        Bullet bullet = slot >= 0 && Channels.bulletPool[slot] != null ? Channels.bulletPool[slot] : new Bullet();
        if (slot >= 0)
            Channels.bulletPool[slot] = bullet;

        bullet.friendly = friendly;
        bullet.weapon = gun;
        bullet.damage = gun.damage;
        bullet.facing = facing;
        bullet.explosionType = gun.bulletType == 5 ? 1 : 0;
        // Bullet types above 5 share the look of type 5: type 0 maps to "bullet1" and type 7 to
        // "bullet6".
        BulletItem look = Bullets.templates.get("bullet" + (Math.min(gun.bulletType, 5) + 1));
        bullet.region = look != null ? look.region : null;
        if (bullet.region != null)
            bullet.setSize(bullet.region.getRegionWidth(), bullet.region.getRegionHeight());
        // On a 1600-px-wide stage, a bulletSpeed of 10 gives 20 px per update, negated for facing
        // 2.
        bullet.speedX = Dimens.scaleX(gun.bulletSpeed) * (facing == 2 ? -1f : 1f);
        bullet.speedY = spread;
        bullet.life = gun.range;
        bullet.active = true;
        // (x, y) is the bullet's centre, and the box is placed around it.
        bullet.setPosition(x - bullet.getWidth() / 2, y - bullet.getHeight() / 2);

        (friendly ? Channels.playerBullets : Channels.enemyBullets).addActor(bullet);
        return bullet;
    }

    public void update(GameScene scene)
    {
        if (!active)
            return;

        translate(speedX, speedY);

        // A rocket leaves a tail particle on every update where life is even, which is every other
        // update.
        if (explosionType == 1 && life % 2 == 0)
            Channels.particles.addActor(new Particle(Effects.effectAtlas.findRegion("tail"), getX() + getWidth() / 2, getY() + getHeight() / 2));

        if (--life <= 0)
        {
            active = false;
            // a rocket at the end of its range goes off anyway
            if (explosionType == 1)
                explode(scene, explosionType, facing);
        }
    }

    /**
     * The bullet's box is within margin px of the role's box.
     */
    public boolean hits(Role role, int margin)
    {
        if (!active)
            return false;
        float cx = getX() + getWidth() / 2;
        float cy = getY() + getHeight() / 2;
        // role.getX() is treated as the role's horizontal centre. With role width 40, bullet width
        // 10 and margin 5, a hit needs the bullet's centre within 30 px sideways and no more than
        // 5 px above or below the role's box.
        return Math.abs(cx - role.getX()) < role.getWidth() / 2 + getWidth() / 2 + margin
                && cy > role.getY() - margin && cy < role.getY() + role.getHeight() + margin;
    }

    /**
     * Type 1 is a blast: the explode effect, smoke, a screen shake and half damage with a push
     * away from the centre to the target side's roles within reach. Type 0 has nothing more than
     * the hit itself.
     */
    public void explode(GameScene scene, int type, int facing)
    {
        if (type != 1)
            return;
        // The blast centre is the bullet's horizontal centre at its bottom edge. It hits the
        // opposite side for half the bullet's damage, so a 40-damage rocket deals 20.
        blast(scene, getX() + getWidth() / 2, getY(), !friendly, damage / 2, weapon);
    }

    static void blast(GameScene scene, float x, float y, boolean friendlyTargets, int damage, GunItem weapon)
    {
        Channels.effects.addActor(Effect.create("explode", x, y - 20f, 0));
        Fragment.burst(x, y, 4);
        scene.shake(3, 4);

        // friendlyTargets picks the player's or the enemies' roles; inactive roles are skipped.
        Group group = friendlyTargets ? Channels.playerRoles : Channels.enemyRoles;
        for (int i = 0; i < group.getChildren().size; i++)
        {
            Role role = (Role)group.getChildren().get(i);
            float dx = role.getX() - x;
            // Roles left of the centre get direction 2 and the rest get 0, matching the facing
            // codes. Knockback falls back to 3 design units when there is no weapon.
            if (role.isActive() && Math.abs(dx) < BLAST_RADIUS && Math.abs(role.getY() + role.getHeight() / 2 - y) < BLAST_RADIUS)
                role.hit(Dimens.scaleX(weapon != null ? weapon.knockback : 3f), damage, dx < 0 ? 2 : 0, weapon);
        }
    }

    /**
     * The tilt of the flight in px per update.
     */
    public float getSpread()
    {
        return speedY;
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
        if (region == null)
            return;
        // Facing 2 draws from the right edge with a negative width, which mirrors the region
        // without a second texture.
        if (facing == 2)
            batch.draw(region, getX() + getWidth(), getY(), -getWidth(), getHeight());
        else
            batch.draw(region, getX(), getY(), getWidth(), getHeight());
    }
}
