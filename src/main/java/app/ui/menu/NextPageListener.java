package app.ui.menu;

public class NextPageListener {
}
