package app.game.core;

public class AudioManager {
}
