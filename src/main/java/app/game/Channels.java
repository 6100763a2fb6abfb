package app.game;

public class Channels {
}
