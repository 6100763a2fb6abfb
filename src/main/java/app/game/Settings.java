package app.game;

public class Settings {
}
