/*
 * Sends a thrown grenade or dropped gun as its type, position, speed and gun id, and rebuilds it
 * on the receiving side as a new Mine in that side's scene.
 */
package app.game.command;

import app.game.GameScene;
import app.game.entity.Mine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 14: a grenade a peer's role threw or a gun it dropped; on this side it belongs to the other side.
 */
public final class MineCommand extends SceneCommand
{
    private Mine mine;

    public MineCommand(Mine mine)
    {
        super(null);
        this.mine = mine;
    }

    public MineCommand(GameScene scene)
    {
        super(scene);
    }

    public int getId()
    {
        return 14;
    }

    public void write(DataOutputStream out) throws IOException
    {
        out.writeInt(mine.getType());
        // The x on the wire is the mine's horizontal centre, not its left edge; the receiver
        // passes it unchanged to the Mine constructor.
        out.writeFloat(mine.getX() + mine.getWidth() / 2);
        out.writeFloat(mine.getY());
        out.writeFloat(mine.getSpeedX());
        out.writeFloat(mine.getSpeedY());
        out.writeInt(mine.gunId);
    }

    protected void apply(DataInputStream in) throws IOException
    {
        int type = in.readInt();
        float x = in.readFloat();
        float y = in.readFloat();
        float speedX = in.readFloat();
        float speedY = in.readFloat();

        // The gun id is read inside the argument list. Java evaluates arguments left to right, so
        // it is still the last field read, as write puts it.
        new Mine(scene, type, x, y, speedX, speedY, false, in.readInt());
    }
}
