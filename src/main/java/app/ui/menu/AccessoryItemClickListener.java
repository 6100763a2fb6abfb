package app.ui.menu;

public class AccessoryItemClickListener {
}
