/*
 * Implements the game's Session interface on Android. It answers device and app queries (memory,
 * package info, carrier, network, locale) from MainActivity.activity and system services, and
 * turns UI requests into GameHandler messages. In-app billing runs through the static
 * billingHelper: initBilling creates it and starts setup, SetupListener then sets billingEnabled,
 * and purchase checks that flag before launching a flow whose result PurchaseListener handles.
 * Tool payments go to ToolDelivery by alias, and analytics calls go to a_2.
 */
package main.platform.tools;

import app.game.Channels;
import app.game.core.GameController;
import app.game.platform.Session;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import main.payment.ToolDelivery;
import main.fm.cs.zh.ty.GameHandler;
import main.fm.cs.zh.ty.MainActivity;
import main.fm.cs.zh.ty.MessageHandler;

/**
 * helper class include many useful methods.
 *
 */
public final class PlatformHelper implements Session {
	/**
	 * china mobile.
	 */
	public static int CARRIER_CHINA_MOBILE = 46002;
	/**
	 * china unicom.
	 */
	public static int CARRIER_CHINA_UNICOM = 46001;
	/**
	 * china telecom.
	 */
	public static int CARRIER_CHINA_TELECOM = 46003;
	/**
	 * unknown carrier.
	 */
	public static int CARRIER_UNKNOWN = 0;

    /**
     * tag for billing logs.
     */
    private final String logTag = "iab";
	
	/**
     * the activity's handler used to show message.
     */
    private GameHandler handler;

    /**
     * call back to proceed activity's events.
     */
    public static PlatformCallback callback;

	/**
	 * Static so PurchaseListener can consume purchases through it. It is assigned in initBilling,
	 * which must run before purchase.
	 */
	public static IabHelper billingHelper;
	
	/**
	 * Starts true, so purchase is allowed before setup reports back. SetupListener sets it false
	 * on a failed setup and true on success.
	 */
	boolean billingEnabled = true;

	/**
     * Constructor.
     * @param handler  handler of an activity to show message
     */
    public PlatformHelper(final GameHandler handler) {
        this.handler = handler;
    }

	/**
	 * Reads only the first line of /proc/meminfo, keeps its digits and divides by 1000; "MemTotal:
	 * 1843200 kB" gives 1843.2. Any read or parse failure returns 0.0.
	 */
	@Override
    public double getTotalMemory() {
        String strDevInfo = "";
        double dResult = 0.0;
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"), 8192)) {
             strDevInfo = br.readLine();
             dResult = Double.parseDouble(strDevInfo.replaceAll("[^0-9]", "")) / 1000.0;
        } catch (Exception ex) {
        }
        return dResult;
    }
	
	/**
	 * Ids 0 to 7 each pick one fixed toolsAlias and send it to ToolDelivery.pay in a one-entry
	 * map. Any other id sends nothing.
	 */
	@Override
    public void reportToolsAlias(int id) {
        HashMap<String, String> payParams = new HashMap<String, String>();
        switch (id) {
            case 0:
                payParams.put("toolsAlias", "5057364");
                ToolDelivery.pay(payParams);
                break;
            case 1:
                payParams.put("toolsAlias", "5057365");
                ToolDelivery.pay(payParams);
                break;
            case 2:
                payParams.put("toolsAlias", "5057366");
                ToolDelivery.pay(payParams);
                break;
            case 3:
                payParams.put("toolsAlias", "5057367");
                ToolDelivery.pay(payParams);
                break;
            case 4:
                payParams.put("toolsAlias", "5057368");
                ToolDelivery.pay(payParams);
                break;
            case 5:
                payParams.put("toolsAlias", "5057369");
                ToolDelivery.pay(payParams);
                break;
            case 6:
                payParams.put("toolsAlias", "5057370");
                ToolDelivery.pay(payParams);
                break;
            case 7:
                payParams.put("toolsAlias", "5057371");
                ToolDelivery.pay(payParams);
                break;
            default:
                break;
        }
    }
	
	@Override
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        MainActivity.activity.startActivity(it);

    }
	
	@Override
	public void setKeepScreenOn(boolean on) {
		MainActivity.sendState(on);
	}
		
	/**
	 * availMem is a long byte count, so both divisions are integer and drop fractions before
	 * widening to double: 3,000,000,000 bytes gives 2929687, then 2861.0.
	 */
	@Override
    public double getAvailableMemory() {
        ActivityManager am = (ActivityManager) MainActivity.activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem / 1024 / 1024;
    }
	
	/**
	 * sendEmptyMessage carries only the TOAST code, so the text is stored on the handler first.
	 * showInfo follows the same order with INFO.
	 */
	@Override
    public void showToast(String message) {
        handler.showMessage(message);
        handler.sendEmptyMessage(MessageHandler.TOAST);
    }

	/**
	 * Returns the manifest versionName, or "" when it is null, empty or the lookup throws.
	 */
	@Override
    public String getVersionName() {
        Context context = MainActivity.activity;
        String returnVal = "";

        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context
                    .getPackageName(), 0);

            returnVal = packInfo.versionName;

            packInfo.applicationInfo.loadLabel(packageManager).toString();
            if (returnVal != null && returnVal.length() > 0) {
                return returnVal;
            }
            returnVal = "";
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return returnVal;
    }
	
	@Override
    public void showInfo(String message) {
        handler.showMessage(message);
        handler.sendEmptyMessage(MessageHandler.INFO);
    }

	@Override
    public String getAppName() {
        Context mContext = MainActivity.activity;

        try {
            // 获取packagemanager的实例
            PackageManager packageManager = mContext.getPackageManager();

            PackageInfo packInfo = packageManager.getPackageInfo(mContext
                    .getPackageName(), 0);
            String app_name = packInfo.applicationInfo.loadLabel(
                    packageManager).toString();
            if (app_name != null && app_name.length() > 0) {
                return app_name;
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return "";
    }

	/**
	 * Returns silently when billingEnabled is false. Otherwise a new PurchaseListener receives the
	 * outcome after the purchase flow finishes.
	 */
	@Override
    public void purchase(String productId) {
        if (!billingEnabled) {
            return;
        }
		PurchaseListener mPurchaseFinishedListener = new PurchaseListener(this);
		billingHelper.launchPurchaseFlow(
		    MainActivity.activity, productId, 123,
		    mPurchaseFinishedListener);
	}
	
	/**
	 * Returns "" if the package lookup throws.
	 */
	@Override
    public String getPackageName() {

        Context mContext = MainActivity.activity;
        String packageName = "";
        PackageInfo packInfo;
        try {

            packInfo = mContext.getPackageManager().getPackageInfo(mContext
                    .getPackageName(), 0);
            if (packInfo != null) {
                packageName = packInfo.applicationInfo.packageName;
            }

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return packageName;
    }

	/**
	 * Forwards the event id, with the activity as context, to a_2.a. onResume and onPause call
	 * a_2.a and a_2.b the same way.
	 */
	@Override
    public void reportEvent(String eventId) {
        com.umeng.a.a_2.a(MainActivity.activity, eventId);
    }
	
	/**
	 * Matches the subscriber id by prefix: "460011234567890" starts with "46001" and returns
	 * CARRIER_CHINA_UNICOM. A null id or any other prefix returns CARRIER_UNKNOWN (0).
	 */
	@Override
    public int getCarrierId() {
        TelephonyManager telephonyManager = (TelephonyManager) MainActivity.activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        if (imsi != null) {
            if (imsi.startsWith("46002")) {

                return CARRIER_CHINA_MOBILE;
            } else if (imsi.startsWith("46001")) {

                return CARRIER_CHINA_UNICOM;
            } else if (imsi.startsWith("46003")) {

                return CARRIER_CHINA_TELECOM;

            }
        }
        return CARRIER_UNKNOWN;
    }

	/**
	 * Any exception, a null ConnectivityManager or no connected active network gives false.
	 */
	@Override
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) MainActivity.activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            } else {
                NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

	/**
	 * Checks only the active network's type, not whether it is connected. No active network gives
	 * false.
	 */
	@Override
    public boolean isWifiConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) MainActivity.activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        // 此处activeNetInfo可能因为木有网络连接变成null
        return activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

	/**
	 * Same check as isWifiConnected, but for TYPE_MOBILE.
	 */
	@Override
    public boolean isMobileConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) MainActivity.activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        // 此处activeNetInfo可能因为木有网络连接变成null
        return activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

	@Override
	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * True for any of the three known carriers, or for language zh with country CN. For example, a
	 * device with no SIM but locale zh_CN is true, while en_US with an unknown carrier is false.
	 * getCarrierId may be queried up to three times.
	 */
	@Override
    public boolean isChineseMarket() {
        return getCarrierId() == PlatformHelper.CARRIER_CHINA_MOBILE
        || getCarrierId() == PlatformHelper.CARRIER_CHINA_UNICOM
            || getCarrierId() == PlatformHelper.CARRIER_CHINA_TELECOM
            || (Locale.getDefault().getLanguage().equals("zh")
                    && Locale.getDefault().getCountry().equals("CN")
            );
    }
	
	/**
	 * Asks the global GameController.session, not necessarily this object, which market applies.
	 * The Chinese market posts code 0 to the handler; any other market calls openMoreGame with
	 * Channels.channelId.
	 */
	@Override
	public void launchGame() {
        if (GameController.session.isChineseMarket()) {
			handler.sendEmptyMessage(0);
		} else {
			GameController.moreGames.openMoreGame(Channels.channelId);
		}
	}
	
	/**
	 * Starts a new thread on each call, and ShareImageTask builds and starts the share intent from
	 * that thread.
	 */
	@Override
	public void shareScreenshot() {
        String imagePath = GameController.getSharePath();
		(new Thread(new ShareImageTask(this, imagePath))).start();
	}
	
	/**
	 * Returns the static flag kept by ScreenBroadcastReceiver rather than querying the device.
	 */
	@Override
	public boolean isScreenOn() {
		return ScreenBroadcastReceiver.screenOn;
	}

	/**
	 * Back presses are posted to the handler as code 3.
	 */
	@Override
	public void onBackPressed() {
		handler.sendEmptyMessage(3);
	}
	
    @Override
    public void initBilling() {
        // billing services
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to
        // verify signatures with
        Log.d(logTag, "Creating IAB helper.");
        billingHelper = new IabHelper(MainActivity.activity,
                base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set
        // this to
        // false).
        billingHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(logTag, "Starting setup.");

        // Setup is asynchronous, so this returns before SetupListener runs and billingEnabled
        // keeps its previous value until then.
        billingHelper.startSetup(new SetupListener(this));
    }
	
	 @Override
	public void onResume() {
	        com.umeng.a.a_2.a(MainActivity.activity);

    }

	 @Override
	public void onPause() {
	        com.umeng.a.a_2.b(MainActivity.activity);

    }

    /**
     * Returns ToolDelivery's own array, so a caller that changes it also changes
     * ToolDelivery.priceTable.
     */
    @Override
    public int[][] getPriceTable() {
        return ToolDelivery.priceTable;
    }

}
