package app.game.core;

public class Dimens {
}
