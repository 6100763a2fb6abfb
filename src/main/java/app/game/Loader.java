package app.game;

public class Loader {
}
