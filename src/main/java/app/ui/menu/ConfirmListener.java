/*
 * Click handler for the shop's equip button: plays the click sound, then lets the owning
 * ShopScreen equip whichever item it has selected through equipSelected.
 */
package app.ui.menu;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class ConfirmListener extends ClickListener {
   final ShopScreen owner;

   ConfirmListener(ShopScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(this.owner.assets.clickSound);
      // The equip button shows only for an owned item that is not equipped yet.
      this.owner.equipSelected();
   }
}
