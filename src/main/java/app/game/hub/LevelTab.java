package app.game.hub;

public class LevelTab {
}
