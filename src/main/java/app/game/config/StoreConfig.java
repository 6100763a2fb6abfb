package app.game.config;

public class StoreConfig {
}
