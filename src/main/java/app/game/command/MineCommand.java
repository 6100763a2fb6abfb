package app.game.command;

public class MineCommand {
}
