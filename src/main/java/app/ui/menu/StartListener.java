/*
 * Opens the shop's purchase panel. Each click builds a new ShopPanel on the shop's stage and root
 * group, keeps it in purchaseDialog, activates it and opens it with false and an empty string.
 */
package app.ui.menu;

import app.game.screen.ShopPanel;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class StartListener extends ClickListener {
   final ShopScreen owner;

   StartListener(ShopScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      this.owner.purchaseDialog = new ShopPanel(this.owner.stage, this.owner.rootGroup, this.owner);
      this.owner.purchaseDialog.setActive(true);
      this.owner.purchaseDialog.openPage(false, "");
   }
}
