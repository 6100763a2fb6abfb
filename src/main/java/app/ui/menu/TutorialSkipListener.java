/*
 * Leaves the tutorial without paging through it: after the click sound, a new MainMenuScreen built
 * from the current screen state is entered behind a 0.2 second fade-out.
 */
package app.ui.menu;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class TutorialSkipListener extends ClickListener {
   final TutorialScreen owner;

   TutorialSkipListener(TutorialScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(this.owner.assets.clickSound);
      this.owner.switchScreen(new MainMenuScreen(this.owner.getScreenState()), Actions.fadeOut(0.2F));
   }
}
