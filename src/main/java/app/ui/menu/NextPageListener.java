/*
 * Click handler for the tutorial's next arrow: moves the owning TutorialScreen on by one page
 * through the static advancePage, and plays no click sound.
 */
package app.ui.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class NextPageListener extends ClickListener {
   final TutorialScreen owner;

   NextPageListener(TutorialScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      TutorialScreen.advancePage(this.owner);
   }
}
