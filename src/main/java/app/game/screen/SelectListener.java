package app.game.screen;

public class SelectListener {
}
