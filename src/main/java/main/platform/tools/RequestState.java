package main.platform.tools;

/**
 * Used to store global states of the request task.
 *
 */
public final class RequestState {
    /**
     * Url of the to-be-requested URL.
     */
    public static String requestUrl;

    /**
     * Whether the request task is currently running.
     */
    public static boolean polling;
}
