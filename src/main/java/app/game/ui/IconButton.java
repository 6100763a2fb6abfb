package app.game.ui;

public class IconButton {
}
