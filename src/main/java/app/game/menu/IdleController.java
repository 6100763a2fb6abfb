package app.game.menu;

public class IdleController {
}
