package app.game.actor;

public class IconButton {
}
