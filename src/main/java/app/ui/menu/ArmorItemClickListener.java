package app.ui.menu;

public class ArmorItemClickListener {
}
