package app.game.entity;

public class Button {
}
