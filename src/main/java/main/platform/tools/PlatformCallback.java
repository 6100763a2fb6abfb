package main.platform.tools;

/**
 * call back to proceed activity's events.
 *
 */
public interface PlatformCallback {
    void onStart();

    void onStop();

    void onInit();
}
