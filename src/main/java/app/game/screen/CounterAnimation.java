package app.game.screen;

public class CounterAnimation {
}
