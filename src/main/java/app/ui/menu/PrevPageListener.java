package app.ui.menu;

public class PrevPageListener {
}
