/*
 * Click handler for the tutorial's previous arrow: it has no backward step of its own, so it calls
 * TutorialScreen.advancePage on the owner twice and plays no sound.
 */
package app.ui.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class PrevPageListener extends ClickListener {
   final TutorialScreen owner;

   PrevPageListener(TutorialScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      // The pages loop in threes, so two steps forward are one step back.
      TutorialScreen.advancePage(this.owner);
      TutorialScreen.advancePage(this.owner);
   }
}
