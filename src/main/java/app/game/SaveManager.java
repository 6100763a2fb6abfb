package app.game;

public class SaveManager {
}
