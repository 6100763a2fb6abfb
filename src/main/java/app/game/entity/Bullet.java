package app.game.entity;

public class Bullet {
}
