package app.game.command;

public class TargetCommand {
}
