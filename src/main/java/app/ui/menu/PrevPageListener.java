package app.ui.menu;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class PrevPageListener extends ClickListener {
   final TutorialScreen owner;

   PrevPageListener(TutorialScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      TutorialScreen screen = this.owner;
      AudioManager.play(screen.assets.clickSound);
      // The reverse of advancePage: phase 0 wraps to 2, 2 goes to 1 and 1 to 0.
      switch(screen.phase) {
      case 0:
         screen.phase = 2;
         screen.pageImage.setVisible(false);
         screen.firstLabel.setVisible(false);
         screen.secondLabel.setVisible(false);
         screen.thirdLabel.setVisible(true);
         break;
      case 1:
         screen.phase = 0;
         screen.pageImage.setDrawable(screen.firstDrawable);
         screen.pageImage.setVisible(true);
         screen.firstLabel.setVisible(true);
         screen.secondLabel.setVisible(false);
         screen.thirdLabel.setVisible(false);
         break;
      case 2:
         screen.phase = 1;
         screen.pageImage.setDrawable(screen.secondDrawable);
         screen.pageImage.setVisible(true);
         screen.firstLabel.setVisible(false);
         screen.secondLabel.setVisible(true);
         screen.thirdLabel.setVisible(false);
      }

   }
}
