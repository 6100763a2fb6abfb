/*
 * Maps payment outcomes onto lifecycle-named hooks through default methods, so an implementer must
 * supply only onStop. onPause and onResume default to doing nothing.
 */
package main.platform.tools;

/**
 * call back to proceed activity's events.
 *
 * Payment listeners report onPaySuccess, onPayFailed or onPayCancel; a closed offer dialog
 * reports onStop. Implementers that name the results onInit (paid), onStart (failed) and
 * onStop (cancelled) get them through the defaults.
 */
public interface PlatformCallback {
    default void onPaySuccess() {
        onInit();
    }

    default void onPayFailed() {
        onStart();
    }

    default void onPayCancel() {
        onStop();
    }

    default void onInit() {
    }

    default void onStart() {
    }

    void onStop();

    default void onPause() {
    }

    default void onResume() {
    }
}
