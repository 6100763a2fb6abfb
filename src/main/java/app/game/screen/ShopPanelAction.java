/*
 * A BaseWidget holding a reference to a ShopPanel; build creates one for each panel.
 */
package app.game.screen;

import app.game.BaseWidget;

final class ShopPanelAction extends BaseWidget {

	final ShopPanel panel;

	ShopPanelAction(final ShopPanel panel) {
		this.panel = panel;
	}
}
