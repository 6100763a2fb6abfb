package app.game.hub;

public class ShopClickListener {
}
