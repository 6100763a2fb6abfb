package app.game.screen;

public class FreeGoldListener {
}
