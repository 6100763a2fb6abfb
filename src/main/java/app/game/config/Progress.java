package app.game.config;

public class Progress {
}
