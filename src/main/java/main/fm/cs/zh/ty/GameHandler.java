/*
 * An abstract Handler bound to the main looper in its constructor, so its messages run on the UI
 * thread whichever thread sends them; subclasses supply the two storage calls.
 */
package main.fm.cs.zh.ty;

import android.os.Handler;
import android.os.Looper;

/**
 * The activity's handler that PlatformHelper and GameUnitBridge hand work to: they store the
 * data here, then send a message that the UI thread acts on. It is a Handler, since the GameUnit
 * SDK also answers to it (ranking rows).
 */
public abstract class GameHandler extends Handler {
    public GameHandler() {
        super(Looper.getMainLooper());
    }

    /** Keeps a text for the next toast (message 1) or info dialog (message 2). */
    public abstract void showMessage(String message);

    /** Keeps a score for the next score message (4). */
    public abstract void submitScore(String boardId, String userName, String score);
}
