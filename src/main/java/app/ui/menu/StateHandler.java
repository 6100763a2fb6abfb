package app.ui.menu;

public class StateHandler {
}
