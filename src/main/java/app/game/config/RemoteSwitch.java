package app.game.config;

public class RemoteSwitch {
}
