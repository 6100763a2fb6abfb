package app.game.config;

public class AdConfig {
}
