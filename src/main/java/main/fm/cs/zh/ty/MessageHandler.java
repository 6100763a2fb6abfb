/*
 * A Handler on the main looper that turns a message's obj into text and shows it on
 * MainActivity.activity, either as a short toast or as an alert with one OK button.
 */
package main.fm.cs.zh.ty;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * The activity's handler for messages to the player: 1 shows obj as a toast, 2 as an info dialog.
 */
public class MessageHandler extends Handler {
    public static final int TOAST = 1;
    public static final int INFO = 2;

    public MessageHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Without an activity or an obj the message is dropped, since both the toast and the
        // dialog need a context and a text.
        if (MainActivity.activity == null || msg.obj == null) {
            return;
        }
        String text = msg.obj.toString();
        switch (msg.what) {
            case TOAST:
                Toast.makeText(MainActivity.activity, text, Toast.LENGTH_SHORT).show();
                break;
            case INFO:
                new AlertDialog.Builder(MainActivity.activity)
                        .setMessage(text)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                break;
            default:
                break;
        }
    }
}
