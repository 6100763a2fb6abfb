package app.game.entity;

public class Effect {
}
