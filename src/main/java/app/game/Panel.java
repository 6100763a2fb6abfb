package app.game;

public class Panel {
}
