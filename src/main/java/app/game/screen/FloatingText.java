package app.game.screen;

public class FloatingText {
}
