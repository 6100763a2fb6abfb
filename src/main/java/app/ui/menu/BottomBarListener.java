/*
 * Click handler for the main menu's bottom bar: plays the click sound from the menu's assets, then
 * leaves all further work to GameController.platform.launchGame(), with no change to the menu
 * itself.
 */
package app.ui.menu;

import app.game.core.AudioManager;
import app.game.core.GameController;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class BottomBarListener extends ClickListener {
   final MainMenuScreen owner;

   BottomBarListener(MainMenuScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(this.owner.assets.clickSound);
      // The recommendation bar opens more games: the activity's list in the Chinese market,
      // GameUnit's page elsewhere.
      GameController.platform.launchGame();
   }
}
