package app.game.screen;

public class PurchaseListener {
}
