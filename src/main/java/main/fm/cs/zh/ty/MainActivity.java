/*
 * Hosts the libGDX game, fills GameController's static platform slots with bridges that wrap one
 * AndroidGameHandler, and starts both payment SDKs. The static activity field lets OrderTask and
 * PayTask reach this activity. IapHandler or IapListener closes the billing progress dialog opened
 * here through dismissProgress. Every quit path ends in quitApp.
 */
package main.fm.cs.zh.ty;

import app.game.core.GameController;
import app.game.Channels;
import app.game.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.egame.terminal.paysdk.EgamePay;

import com.app.analytics.Tracker;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import main.payment.PurchaseManager;
import main.payment.iap.IapHandler;
import main.payment.iap.IapListener;
import main.platform.tools.GameUnitBridge;
import main.platform.tools.PlatformHelper;
import main.platform.tools.ScreenBroadcastReceiver;

import mm.purchasesdk.Purchase;

public class MainActivity extends AndroidApplication {
    /**
     * Set first thing in onCreate; payment tasks read it to post their work to the UI thread.
     */
    public static Activity activity;

    public static Handler messageHandler = new MessageHandler();

    public static Handler stateHandler = new StateHandler();

    private ProgressDialog progressDialog;

    private AlertDialog exitDialog;

    /**
     * Posts 1 or 0 to stateHandler. With Settings.keepScreenOn off it always posts 0, so
     * sendState(true) still sends 0.
     */
    public static void sendState(boolean active) {
        if (!Settings.keepScreenOn) {
            active = false;
        }
        stateHandler.sendEmptyMessage(active ? 1 : 0);
    }

    ScreenBroadcastReceiver screenReceiver;


    /**
     * Creates the dialog once and reuses it, so later calls only change the text. It can't be
     * cancelled by the user, so it stays until dismissProgress.
     */
    public final void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so billing callbacks
     * may call it more than once.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Quits only for result code 9999 with the QuitApp extra equal to tiger; every other
        // result is ignored.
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

        // One PlatformHelper fills the platform and session slots, and one GameUnitBridge fills
        // the sdk, social, ranking and more-games slots; both wrap the same handler.
        GameController.platformHelper = new PlatformHelper(androidGameHandler);
        GameController.platform = GameController.session = GameController.platformHelper;
        GameController.gameUnitBridge = new GameUnitBridge(androidGameHandler);
        GameController.sdk = GameController.social = GameController.rankingClient = GameController.moreGames = GameController.gameUnitBridge;
        GameController.tracker = new Tracker();

        GameController.gameUnitBridge.init(Channels.CHANNEL);

        // The game view and both payment SDKs are set up only on this branch.
        if (GameController.platformHelper.isChineseMarket()) {
            initialize(new GameApp(), config);
            EgamePay.init(this);
            // MM billing: IapHandler closes the progress dialog when init has finished
            showProgress("正在初始化计费...");
            // The listener and the Purchase instance are stored in PurchaseManager before init
            // because OrderTask passes the same pair to every order.
            PurchaseManager.purchaseListener = new IapListener(this, new IapHandler(this));
            PurchaseManager.purchase = Purchase.getInstance();
            PurchaseManager.purchase.init(this, PurchaseManager.purchaseListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameController.platformHelper.onResume();
    }

    @Override
    protected void onPause() {
        GameController.platformHelper.onPause();
        super.onPause();
    }

    /**
     * Asks whether to quit; yes quits the app.
     */
    @Override
    public void onBackPressed() {
        // Back presses while the dialog is showing are ignored, so only one quit dialog exists at
        // a time.
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        boolean zh = "zh".equals(Settings.language);
        exitDialog = new AlertDialog.Builder(this)
                .setMessage(zh ? "确定要退出游戏吗？" : "Quit the game?")
                .setPositiveButton(zh ? "退出" : "Quit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        quitApp();
                    }
                })
                .setNegativeButton(zh ? "取消" : "Cancel", null)
                .show();
    }

    public void quitApp() {
        if (screenReceiver != null) {
            screenReceiver.unregister(this);
        }
        Gdx.app.exit();
        finish();
        // Killing the process after finish also discards static state such as
        // PurchaseManager.productId.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
