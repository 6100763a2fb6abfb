package app.game;

public class Stats {
}
