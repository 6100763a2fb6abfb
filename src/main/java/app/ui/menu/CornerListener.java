/*
 * Click handler for the main menu's corner icon: after the click sound it calls setActive(true) on
 * the shopPanel that the menu owns, and changes nothing else on the menu here.
 */
package app.ui.menu;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class CornerListener extends ClickListener {
   final MainMenuScreen owner;

   CornerListener(MainMenuScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(this.owner.assets.clickSound);
      // The corner icon opens the menu's purchase panel (gold for diamonds, diamond packs); the
      // menu's render refreshes its counters before each draw.
      this.owner.shopPanel.setActive(true);
   }
}
