package app.ui.menu;

public class BackListener {
}
