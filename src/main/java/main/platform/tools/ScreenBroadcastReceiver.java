package main.platform.tools;

public class ScreenBroadcastReceiver {
}
