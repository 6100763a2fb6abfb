/*
 * Tells peers to drop an airdrop at the x the host used. The receiving side calls the static
 * GameScene.spawnAirdropAt, so the scene field is not used there.
 */
package app.game.command;

import app.game.GameScene;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 12: an airdrop the host dropped at x.
 */
public final class TargetCommand extends SceneCommand
{
    private int x;

    public TargetCommand(int x)
    {
        super(null);
        this.x = x;
    }

    public TargetCommand(GameScene scene)
    {
        super(scene);
    }

    public int getId()
    {
        return 12;
    }

    public void write(DataOutputStream out) throws IOException
    {
        out.writeInt(x);
    }

    protected void apply(DataInputStream in) throws IOException
    {
        GameScene.spawnAirdropAt(in.readInt());
    }
}
