package app.game.menu;

public class MenuScreen {
}
