package ui.gunupgrade;

public class BackClickListener {
}
