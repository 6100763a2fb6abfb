/*
 * Opens the tutorial from the main menu: after the click sound, a new TutorialScreen built from
 * the current screen state is entered behind a 0.2 second fade-out.
 */
package app.ui.menu;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class TutorialOpenListener extends ClickListener {
   final MainMenuScreen owner;

   TutorialOpenListener(MainMenuScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(this.owner.assets.clickSound);
      this.owner.switchScreen(new TutorialScreen(this.owner.getScreenState()), Actions.fadeOut(0.2F));
   }
}
