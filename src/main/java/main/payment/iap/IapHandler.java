/*
 * Runs on the thread that created it. For message 10000, which IapListener.onInitFinish sends, it
 * logs the init result and closes the billing progress dialog shown in MainActivity.onCreate.
 * Other message codes are ignored.
 */
package main.payment.iap;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import main.fm.cs.zh.ty.MainActivity;

public final class IapHandler extends Handler {
    // 发送请求的Activity
    private MainActivity activity;

    public IapHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // 初始化完成
            case 10000:
                Log.d("IAPListener", "初始化：" + ((String) msg.obj));
                // 关闭等待界面
                activity.dismissProgress();
                break;
        }
    }
}
