/*
 * Joins roles to a LAN battle through a handshake keyed on peer index and role name. A peer sends
 * its player. The host builds an opponent for the unknown name and replies with its own player and
 * an echo of the peer's role under the peer's index. The peer builds the host as an opponent from
 * the first reply, then adds its own player when its index comes back. find is shared with
 * ItemCommand to look up opponents by name.
 */
package app.game.command;

import app.game.Channels;
import app.game.GameScene;
import app.game.core.GameController;
import app.game.data.Roles;
import app.game.entity.Role;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 10: a role joins the LAN battle. The peer sends its player; the host adds it as an opponent,
 * answers with its own player and echoes the peer's role back, and the peer, seeing its own role
 * come back, puts its player into the game.
 */
public final class RoleCommand extends SceneCommand
{
    private Role role;
    /**
     * The index of the peer the role belongs to; on receipt it tells an echo of this side's own
     * role apart from another peer's role.
     */
    private int peer;

    public RoleCommand(Role role)
    {
        this(role, Channels.peerIndex);
    }

    /**
     * The role of the given peer (the host echoes a peer's role with the peer's index).
     */
    public RoleCommand(Role role, int peer)
    {
        super(null);
        this.role = role;
        this.peer = peer;
    }

    public RoleCommand(GameScene scene)
    {
        super(scene);
    }

    public int getId()
    {
        return 10;
    }

    public void write(DataOutputStream out) throws IOException
    {
        out.writeInt(peer);
        out.writeUTF(role.name);
        out.writeUTF(role.skin);
        out.writeInt(role.team);
        out.writeInt(role.gunId);
        out.writeInt(role.armorId);
        out.writeInt(role.skillId);
        out.writeFloat(role.getX());
        out.writeFloat(role.getY());
    }

    protected void apply(DataInputStream in) throws IOException
    {
        int peer = in.readInt();
        String name = in.readUTF();
        String skin = in.readUTF();
        int team = in.readInt();
        int gun = in.readInt();
        int armor = in.readInt();
        int skill = in.readInt();
        float x = in.readFloat();
        float y = in.readFloat();

        // This is an echo of this side's own role. The player joins the friendly group only once,
        // even if the echo arrives twice.
        if (peer == Channels.peerIndex)
        {
            if (scene.player.getParent() == null)
                Channels.playerRoles.addActor(scene.player);
            return;
        }

        Role remote = find(name);
        // Only an unknown name builds a role and, on the host, sends the replies, so a repeated
        // join changes nothing and is answered once.
        if (remote == null)
        {
            remote = new Role(Roles.data, Channels.roleSkeleton, skin, Channels.loadRoleData(skin));
            remote.setup(scene, true, false, team, false, name, 0, 0, gun, armor, skill);
            remote.controller.setRemote(true);
            remote.place(x, y);
            Channels.enemyRoles.addActor(remote);

            // Only the host (index 0) answers. A peer that builds the host's role from the first
            // reply does not send anything, which ends the exchange.
            if (Channels.peerIndex == 0)
            {
                GameController.network.send(new RoleCommand(scene.player));
                GameController.network.send(new RoleCommand(remote, peer));
            }
        }
    }

    /**
     * The opponent of that name a peer drives, or null.
     */
    static Role find(String name)
    {
        // This is a linear search by name, so role names must differ between peers; the first
        // match wins.
        for (int i = 0; i < Channels.enemyRoles.getChildren().size; i++)
        {
            Role role = (Role)Channels.enemyRoles.getChildren().get(i);
            if (role.name.equals(name))
                return role;
        }
        return null;
    }
}
