package app.game;

public class StartTimerTask {
}
