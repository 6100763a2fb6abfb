package app.game.core;

public class GameController {
}
