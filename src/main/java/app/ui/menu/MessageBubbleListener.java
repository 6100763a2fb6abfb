/*
 * Click handler on a bubble of a MessageBox: it plays the click sound from the shared Assets
 * rather than from its owner, then hides the owning box as a whole.
 */
package app.ui.menu;

import app.game.Assets;
import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class MessageBubbleListener extends ClickListener {
   final MessageBox owner;
   private final Image bubble;

   MessageBubbleListener(MessageBox owner, Image bubble) {
      this.owner = owner;
      this.bubble = bubble;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(Assets.get().clickSound);
      // Tapping any shown message closes the box and gives input back to the menu.
      this.owner.hide();
   }
}
