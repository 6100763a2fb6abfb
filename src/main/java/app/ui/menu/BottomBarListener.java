package app.ui.menu;

public class BottomBarListener {
}
