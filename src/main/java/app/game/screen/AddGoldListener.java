package app.game.screen;

public class AddGoldListener {
}
