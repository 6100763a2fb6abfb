package app.ui.menu;

public class StartupTask {
}
