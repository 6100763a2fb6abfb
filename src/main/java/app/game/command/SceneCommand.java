package app.game.command;

public class SceneCommand {
}
