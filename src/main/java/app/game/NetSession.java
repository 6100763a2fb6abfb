package app.game;

public class NetSession {
}
