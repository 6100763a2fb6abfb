package app.game;

public class NumberDisplay {
}
