/*
 * Click handler for the main menu's gun icon: it plays the click sound, copies the menu's
 * stateInfo into Channels.currentState and sets Navigation.pendingScreen, but never switches
 * screens itself.
 */
package app.ui.menu;

import app.game.Channels;
import app.game.Navigation;
import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class MenuListener extends ClickListener {
   final MainMenuScreen owner;

   MenuListener(MainMenuScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(this.owner.assets.clickSound);
      // The gun icon asks for the gun-upgrade screen (pending screen 2); the menu's next render
      // switches to it.
      Channels.currentState = this.owner.stateInfo;
      Navigation.pendingScreen = 2;
   }
}
