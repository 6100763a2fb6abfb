package app.game.command;

public class ItemCommand {
}
