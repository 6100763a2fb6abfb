package app.game.hub;

public class HelpClickListener {
}
