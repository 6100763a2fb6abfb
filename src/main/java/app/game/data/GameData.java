package app.game.data;

public class GameData {
}
