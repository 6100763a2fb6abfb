package app.game.hub;

public class Tooltip {
}
