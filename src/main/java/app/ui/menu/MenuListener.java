package app.ui.menu;

public class MenuListener {
}
