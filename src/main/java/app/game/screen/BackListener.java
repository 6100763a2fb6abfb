package app.game.screen;

public class BackListener {
}
