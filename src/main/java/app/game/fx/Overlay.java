package app.game.fx;

public class Overlay {
}
