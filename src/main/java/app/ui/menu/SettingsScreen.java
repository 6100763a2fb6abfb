package app.ui.menu;

public class SettingsScreen {
}
