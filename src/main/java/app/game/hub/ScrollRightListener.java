package app.game.hub;

public class ScrollRightListener {
}
