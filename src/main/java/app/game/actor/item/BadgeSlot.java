package app.game.actor.item;

public class BadgeSlot {
}
