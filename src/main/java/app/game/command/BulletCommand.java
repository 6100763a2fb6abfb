package app.game.command;

public class BulletCommand {
}
