package app.game.data;

public class Bullets {
}
