package app.game.entity;

public class Role {
}
