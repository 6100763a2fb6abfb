package app.game.screen;

public class ShowGoldListener {
}
