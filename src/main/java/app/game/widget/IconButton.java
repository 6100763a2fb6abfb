package app.game.widget;

public class IconButton {
}
