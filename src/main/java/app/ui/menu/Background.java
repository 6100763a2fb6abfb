/*
 * A full-screen tinted image added to the group it is given and faded out by whoever calls update
 * each frame. The static instance lets callers reach the live flash and tell whether one is still
 * showing.
 */
package app.ui.menu;

import app.game.Assets;
import app.game.Channels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Muzzle flash over the menu while the one-shot fire effect plays: a full-screen orange light
 * that fades out in half a second, then removes itself and clears instance.
 */
final class Background {
   static Background instance;
   private final Image flash;

   Background(Group group) {
      this.flash = new Image(Assets.get().pixel);
      this.flash.setWidth(Channels.screenWidth);
      this.flash.setHeight(Channels.screenHeight);
      this.flash.getColor().set(1.0F, 0.6F, 0.2F, 0.5F);
      this.flash.setTouchable(Touchable.disabled);
      group.addActor(this.flash);
      instance = this;
   }

   final void update() {
      Color color = this.flash.getColor();
      // Alpha drops by one per second of frame time, so the starting 0.5 reaches zero in about
      // half a second, e.g. 30 frames of 1/60 s each.
      color.a -= Gdx.graphics.getDeltaTime();
      if(color.a <= 0.0F) {
         this.flash.remove();
         instance = null;
      }
   }
}
