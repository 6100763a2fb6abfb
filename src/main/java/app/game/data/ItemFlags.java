package app.game.data;

public class ItemFlags {
}
