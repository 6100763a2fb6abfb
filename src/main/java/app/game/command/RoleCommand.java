package app.game.command;

public class RoleCommand {
}
