package app.game.screen;

public class SpinReel {
}
