/*
 * Click handler for the shop's back control: plays the click sound from the owning ShopScreen's
 * assets, then calls setActive(false) on that same shop.
 */
package app.ui.menu;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class BackListener extends ClickListener {
   final ShopScreen owner;

   BackListener(ShopScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(this.owner.assets.clickSound);
      // Closes the shop and hands focus back to the screen that opened it.
      this.owner.setActive(false);
   }
}
