package app.ui.menu;

public class ConfirmListener {
}
