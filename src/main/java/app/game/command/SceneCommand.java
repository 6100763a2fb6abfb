/*
 * Base of the LAN commands. Each subclass has a sending form, built with a null scene, that only
 * writes, and a receiving form, built with the scene, that reads and applies. read wraps apply so
 * that callers need not handle IOException.
 */
package app.game.command;

import app.game.GameScene;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message of the LAN battle. On the wire: the int id (10-15), then the command's fields as
 * write puts them; GameScene.handleMessage reads the id and hands the rest to read.
 */
public abstract class SceneCommand
{
    protected final GameScene scene;

    protected SceneCommand(GameScene scene)
    {
        this.scene = scene;
    }

    public abstract int getId();

    /**
     * Writes the fields after the id.
     */
    public abstract void write(DataOutputStream out) throws IOException;

    /**
     * Reads the fields after the id and applies them to the scene.
     */
    public void read(DataInputStream in)
    {
        try
        {
            apply(in);
        }
        catch (IOException e)
        {
            // A short or broken message is printed and dropped, not rethrown.
            e.printStackTrace();
        }
    }

    protected abstract void apply(DataInputStream in) throws IOException;
}
