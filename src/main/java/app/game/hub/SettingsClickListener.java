package app.game.hub;

public class SettingsClickListener {
}
