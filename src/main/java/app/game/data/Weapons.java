package app.game.data;

public class Weapons {
}
