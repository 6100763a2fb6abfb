package app.game.data;

public class Flags {
}
