package main.fm.cs.zh.ty;

import app.game.core.GameController;
import app.game.Channels;
import app.game.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.egame.terminal.paysdk.EgamePay;

import com.app.analytics.Tracker;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import main.platform.tools.GameUnitBridge;
import main.platform.tools.PlatformHelper;
import main.platform.tools.ScreenBroadcastReceiver;

public class MainActivity extends AndroidApplication {
    public static Activity activity;

    public static Handler messageHandler = new MessageHandler();

    public static Handler stateHandler = new StateHandler();

    private ProgressDialog progressDialog;

    public static void sendState(boolean active) {
        if (!Settings.enabled) {
            active = false;
        }
        stateHandler.sendEmptyMessage(active ? 1 : 0);
    }

    ScreenBroadcastReceiver screenReceiver;


    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 9999 && "tiger".equals(data.getStringExtra("QuitApp"))) {
            quitApp();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useGL20 = true;

        screenReceiver = new ScreenBroadcastReceiver();
        screenReceiver.register(this);

        AndroidGameHandler androidGameHandler = new AndroidGameHandler(this);

        GameController.platformHelper = new PlatformHelper(androidGameHandler);
        GameController.gameUnitBridge = new GameUnitBridge(androidGameHandler);
        GameController.tracker = new Tracker();

        GameController.gameUnitBridge.initGame(Channels.CHANNEL);

        if (GameController.platformHelper.isChineseMarket()) {
            initialize(new GameApp(), config);
            EgamePay.init(this);
        }
    }

    public void quitApp() {
        if (screenReceiver != null) {
            screenReceiver.unregister(this);
        }
        Gdx.app.exit();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
