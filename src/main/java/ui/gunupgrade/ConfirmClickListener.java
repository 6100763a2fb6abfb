package ui.gunupgrade;

public class ConfirmClickListener {
}
