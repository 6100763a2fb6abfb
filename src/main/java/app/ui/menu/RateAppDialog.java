/*
 * Rating prompt that the main menu keeps as its rateDialog. Confirming hides that dialog, records
 * through SaveManager that the app was rated, and opens the app's store page using a URL built
 * from the platform package name.
 */
package app.ui.menu;

import app.game.SaveManager;
import app.game.core.GameController;
import app.game.screen.CounterAnimation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

final class RateAppDialog extends CounterAnimation {
   final MainMenuScreen parent;

   RateAppDialog(MainMenuScreen parent, Stage stage, Group group, String text) {
      super(stage, group, text, true, true);
      this.parent = parent;
   }

   @Override
   public final void onConfirm() {
      this.parent.rateDialog.setActive(false);
      SaveManager.markRated();
      GameController.platform.openUrl("market://details?id=" + GameController.platform.getPackageName());
   }
}
