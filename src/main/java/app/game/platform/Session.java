package app.game.platform;

public interface Session {
}
