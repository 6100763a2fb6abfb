package app.game;

public class BaseWidget {
}
