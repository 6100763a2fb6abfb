/*
 * Starts mode 0 from the main menu. Channels.mode is written before branching, so both paths see
 * 0. Once the tutorial is done the menu popup appears first; otherwise the mode is entered
 * directly.
 */
package app.ui.menu;

import app.game.Channels;
import app.game.Settings;
import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class StartGameListener extends ClickListener {
   final MainMenuScreen owner;

   StartGameListener(MainMenuScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(this.owner.assets.clickSound);
      Channels.mode = 0;
      if(Settings.tutorialDone) {
         MainMenuScreen.showPopup(this.owner);
      } else {
         this.owner.enterMode();
      }

   }
}
