/*
 * Implementers redraw their shown counts whenever refresh is called.
 */
package app.game;

/**
 * A screen part that the purchase panel (ShopPanel) asks to show the new counts after a purchase.
 */
public interface Panel {
	void refresh();
}
