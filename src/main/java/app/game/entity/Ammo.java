package app.game.entity;

public class Ammo {
}
