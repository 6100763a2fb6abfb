package app.ui.results;

public class ScreenInputSetup {
}
