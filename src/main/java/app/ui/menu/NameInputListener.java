/*
 * Opens the platform text input dialog when the name button is clicked, titled with
 * nameInputTexts[4] and starting empty. NameInputCallback handles the entered text later, not
 * during this click.
 */
package app.ui.menu;

import app.game.core.AudioManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class NameInputListener extends ClickListener {
   final MainMenuScreen owner;

   NameInputListener(MainMenuScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(this.owner.assets.clickSound);
      Gdx.input.getTextInput(new NameInputCallback(this), this.owner.assets.nameInputTexts[4], "");
   }
}
