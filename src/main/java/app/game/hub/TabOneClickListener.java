package app.game.hub;

public class TabOneClickListener {
}
