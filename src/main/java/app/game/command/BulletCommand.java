/*
 * Sends a fired bullet to the peer and replays it there. write and apply must keep the same field
 * order: pistol flag, gun id, centre x, centre y, facing, spread.
 */
package app.game.command;

import app.game.Channels;
import app.game.GameScene;
import app.game.actor.item.GunItem;
import app.game.entity.Bullet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 15: a shot a peer's role fired; on this side it flies at the local player.
 */
public final class BulletCommand extends SceneCommand
{
    private Bullet bullet;

    public BulletCommand(Bullet bullet)
    {
        // The sending form needs no scene, and the receiving form has no bullet.
        super(null);
        this.bullet = bullet;
    }

    public BulletCommand(GameScene scene)
    {
        super(scene);
    }

    public int getId()
    {
        return 15;
    }

    public void write(DataOutputStream out) throws IOException
    {
        // The flag selects which list the id indexes, because pistols and rifles are numbered
        // separately.
        out.writeBoolean(bullet.weapon.type == 0);
        out.writeInt(bullet.weapon.id);
        // The bullet's centre is sent, not its corner.
        out.writeFloat(bullet.getX() + bullet.getWidth() / 2);
        out.writeFloat(bullet.getY() + bullet.getHeight() / 2);
        out.writeInt(bullet.facing);
        out.writeFloat(bullet.getSpread());
    }

    protected void apply(DataInputStream in) throws IOException
    {
        boolean pistol = in.readBoolean();
        int id = in.readInt();
        // Both sides must have built the catalog in the same order for the id to pick the same
        // gun.
        GunItem gun = pistol ? Channels.pistols.get(id) : Channels.rifles.get(id);
        float x = in.readFloat();
        float y = in.readFloat();
        int facing = in.readInt();

        // The spread is read inline as the last argument, after facing, which matches the order in
        // write.
        Bullet.spawn(false, gun, x, y, facing, in.readFloat());
    }
}
