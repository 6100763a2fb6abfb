package app.game.round;

public class RoundScreen {
}
