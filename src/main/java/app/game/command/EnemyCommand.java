package app.game.command;

public class EnemyCommand {
}
