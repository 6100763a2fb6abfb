/*
 * A Handler on the main looper that adds or clears the window's keep-screen-on flag; window
 * changes have to run on the UI thread, which the main looper gives.
 */
package main.fm.cs.zh.ty;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

/**
 * Keeps the screen on (message 1) or lets it turn off (message 0), as MainActivity.sendState asks.
 */
public class StateHandler extends Handler {
    public StateHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (MainActivity.activity == null) {
            return;
        }
        // Any what other than 1 clears the flag, not only 0.
        if (msg.what == 1) {
            MainActivity.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            MainActivity.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
