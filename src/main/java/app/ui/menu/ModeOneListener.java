/*
 * Handles the shop's tab 1 button: after the click sound it stores 1 in ShopScreen.tabType, which
 * the trial listener maps to rifleTest, then redraws through selectTab.
 */
package app.ui.menu;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class ModeOneListener extends ClickListener {
   final ShopScreen owner;

   ModeOneListener(ShopScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(this.owner.assets.clickSound);
      this.owner.tabType = 1;
      this.owner.selectTab(this.owner.tabType);
   }
}
