package app.game.hub;

public class Overlay {
}
