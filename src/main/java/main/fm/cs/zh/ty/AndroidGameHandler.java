/*
 * Carries work from the game thread to the Android main looper in two steps. showMessage and
 * submitScore only queue their data in thread-safe queues; a later message with the matching what
 * value then polls one item and acts on it. Texts are forwarded to MainActivity.messageHandler,
 * scores go to GameUnit, and message 6 stores ranking rows in static Channels fields for the game
 * to read.
 */
package main.fm.cs.zh.ty;

import app.game.Channels;

import android.os.Message;

import com.zjxl.util.GameUnit;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The GameHandler of MainActivity. Messages: 0 more games, 1 toast, 2 info dialog,
 * 3 back key (exit prompt), 4 submit a score, 6 ranking rows from the GameUnit SDK.
 */
public class AndroidGameHandler extends GameHandler {
    private final MainActivity activity;

    /** Texts kept by showMessage, taken by messages 1 and 2 in order. */
    private final ConcurrentLinkedQueue<String> messages = new ConcurrentLinkedQueue<String>();

    /** Scores kept by submitScore, as {boardId, userName, score}, taken by message 4. */
    private final ConcurrentLinkedQueue<String[]> scores = new ConcurrentLinkedQueue<String[]>();

    public AndroidGameHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {
        messages.add(message);
    }

    @Override
    public void submitScore(String boardId, String userName, String score) {
        scores.add(new String[] { boardId, userName, score });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                GameUnit.openMoreGame(activity, Channels.channelId);
                break;
            case MessageHandler.TOAST:
            case MessageHandler.INFO:
                // Each message takes at most one queued text, oldest first; if nothing is queued,
                // the message does nothing.
                String text = messages.poll();
                if (text != null) {
                    // The same what value is reused, so 1 stays a toast and 2 stays a dialog in
                    // MessageHandler.
                    MainActivity.messageHandler.obtainMessage(msg.what, text).sendToTarget();
                }
                break;
            case 3:
                activity.onBackPressed();
                break;
            case 4:
                String[] score = scores.poll();
                if (score != null) {
                    GameUnit.submitScore(activity, score[0], score[1], score[2]);
                }
                break;
            case 6:
                // row 0 is the player's own row, then the ranking list
                String[][] rows = (String[][]) msg.obj;
                // obj must hold at least one row, since row 0 is read before the copy; a single
                // row leaves an empty ranking list.
                Channels.playerRanking = rows[0];
                Channels.rankingRows = Arrays.copyOfRange(rows, 1, rows.length);
                break;
            default:
                break;
        }
    }
}
