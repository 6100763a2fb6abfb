package app.game;

public class ProgressBar {
}
