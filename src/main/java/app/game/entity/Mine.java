package app.game.entity;

public class Mine {
}
