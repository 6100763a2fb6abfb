package app.ui.menu;

public class CornerListener {
}
