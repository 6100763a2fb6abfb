package app.game.data;

public class RoleFlags {
}
