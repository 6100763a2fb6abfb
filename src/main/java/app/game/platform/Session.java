/*
 * Interface that gathers device queries, network state, billing, analytics, dialogs and app
 * lifecycle calls behind one type. Most methods either return a value or fire an action with no
 * result. Only the memory figures, the carrier id and the price table return numbers.
 */
package app.game.platform;

/**
 * The platform services the game uses (device, network, carrier billing, analytics, messages).
 * Implemented by main.platform.tools.PlatformHelper; GameController.platform, .session and
 * .platformHelper are one object.
 */
public interface Session {
    double getTotalMemory();

    double getAvailableMemory();

    /** Starts carrier billing (Egame) of tool id 0..7. */
    void reportToolsAlias(int id);

    void openUrl(String url);

    void setKeepScreenOn(boolean on);

    void showToast(String message);

    /** Shows message in an info dialog. */
    void showInfo(String message);

    String getVersionName();

    String getAppName();

    String getPackageName();

    /** Google in-app billing. */
    void initBilling();

    void purchase(String productId);

    /** Analytics event. */
    void reportEvent(String eventId);

    /** 46001, 46002, 46003 or 0 for an unknown carrier. */
    int getCarrierId();

    /**
     * Three separate link checks: any network, Wi-Fi in particular, and mobile data.
     */
    boolean isNetworkAvailable();

    boolean isWifiConnected();

    boolean isMobileConnected();

    String getLanguage();

    boolean isChineseMarket();

    void launchGame();

    void shareScreenshot();

    boolean isScreenOn();

    /** The back key: asks the player whether to quit. */
    void onBackPressed();

    void onResume();

    void onPause();

    /** Carrier price table: {price, diamonds} per pack. */
    int[][] getPriceTable();
}
