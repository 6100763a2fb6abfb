/*
 * Carries an item placement to the peer as three ints, type, x and y, written and read in that
 * order.
 */
package app.game.command;

import app.game.GameScene;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 11: an item of the given type the host placed at (x, y).
 */
public final class EnemyCommand extends SceneCommand
{
    private int type;
    private int x;
    private int y;

    public EnemyCommand(int type, int x, int y)
    {
        // This is the sending form. x and y are ints, so positions travel as whole pixels.
        super(null);
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public EnemyCommand(GameScene scene)
    {
        super(scene);
    }

    public int getId()
    {
        return 11;
    }

    public void write(DataOutputStream out) throws IOException
    {
        out.writeInt(type);
        out.writeInt(x);
        out.writeInt(y);
    }

    protected void apply(DataInputStream in) throws IOException
    {
        int type = in.readInt();
        int x = in.readInt();
        // y is read inline as the third argument, after x, which matches the order in write. The
        // static call needs no scene instance.
        GameScene.spawnItemAt(type, x, in.readInt());
    }
}
