package ui.gunupgrade;

public class GunSelectListener {
}
