package app.game.actors.effects;

public class AlertEffect {
}
