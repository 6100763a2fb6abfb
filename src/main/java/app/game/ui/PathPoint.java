package app.game.ui;

public class PathPoint {
}
