/*
 * Carries one role's position, facing, lives, grenades and health from the side that drives it to
 * the other side, where the opponent of the same name takes the values. The sending form holds the
 * role and writes. The receiving form holds the scene and reads the fields in the order write puts
 * them.
 */
package app.game.command;

import app.game.GameScene;
import app.game.entity.Role;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 13: where a peer's role is and what it has left (sent every few updates while it plays).
 */
public final class ItemCommand extends SceneCommand
{
    private Role role;

    public ItemCommand(Role role)
    {
        super(null);
        this.role = role;
    }

    public ItemCommand(GameScene scene)
    {
        super(scene);
    }

    public int getId()
    {
        return 13;
    }

    public void write(DataOutputStream out) throws IOException
    {
        out.writeUTF(role.name);
        out.writeFloat(role.getX());
        out.writeFloat(role.getY());
        out.writeInt(role.facing);
        out.writeInt(role.lives.get());
        out.writeInt(role.grenades.get());
        out.writeInt(role.health);
    }

    protected void apply(DataInputStream in) throws IOException
    {
        // Every field is read before the null check, so a name with no opponent here still uses up
        // the whole message and the stream stays aligned.
        Role remote = RoleCommand.find(in.readUTF());
        float x = in.readFloat();
        float y = in.readFloat();
        int facing = in.readInt();
        int lives = in.readInt();
        int grenades = in.readInt();
        int health = in.readInt();

        if (remote != null)
            remote.applyRemote(x, y, facing, lives, grenades, health);
    }
}
