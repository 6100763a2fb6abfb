package app.game.screen;

public class AddDiamondListener {
}
