package app.game.screen;

public class ShowDiamondsListener {
}
