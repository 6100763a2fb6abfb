/*
 * Receives the player's text from the name dialog that NameInputListener opens, and reports the
 * outcome with a toast taken from the main menu's nameInputTexts.
 */
package app.ui.menu;

import app.game.core.GameController;

import com.badlogic.gdx.Input.TextInputListener;

final class NameInputCallback implements TextInputListener {
   final NameInputListener owner;

   NameInputCallback(NameInputListener owner) {
      this.owner = owner;
   }

   @Override
   public final void canceled() {
   }

   @Override
   public final void input(String text) {
      // Null or empty text gives message 0. Text that passes isValidName is saved as the user name
      // and gives message 3. Any other text gives message 1.
      if(text != null && !text.equals("")) {
         if(GameController.isValidName(text)) {
            GameController.social.setUserName(text);
            GameController.platform.showToast(this.owner.owner.assets.nameInputTexts[3]);
         } else {
            GameController.platform.showToast(this.owner.owner.assets.nameInputTexts[1]);
         }

      } else {
         GameController.platform.showToast(this.owner.owner.assets.nameInputTexts[0]);
      }
   }
}
