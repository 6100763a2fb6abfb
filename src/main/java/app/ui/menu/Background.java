package app.ui.menu;

public class Background {
}
