package ui.gunupgrade;

public class GunUpgradeScreen {
}
