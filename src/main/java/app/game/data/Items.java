package app.game.data;

public class Items {
}
