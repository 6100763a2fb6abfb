package app.game.data;

public class SessionState {
}
