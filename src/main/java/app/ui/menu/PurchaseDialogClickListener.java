/*
 * Click handler for the plus button beside the gold counter: each click builds a new ShopPanel on
 * the shop's stage and root group, stores it in the shop's purchaseDialog field and activates it.
 */
package app.ui.menu;

import app.game.screen.ShopPanel;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class PurchaseDialogClickListener extends ClickListener {
	final ShopScreen owner;

	PurchaseDialogClickListener(final ShopScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void clicked(final InputEvent inputEvent, final float x,
			final float y) {
		this.owner.purchaseDialog = new ShopPanel(this.owner.stage,
				this.owner.rootGroup, this.owner);
		this.owner.purchaseDialog.setActive(true);
	}
}
