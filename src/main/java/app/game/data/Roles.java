package app.game.data;

public class Roles {
}
