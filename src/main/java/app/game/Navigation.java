package app.game;

public class Navigation {
}
