/*
 * Shows an overlay on the main menu stage made of a loading label with animated trailing dots and
 * a column of tappable message bubbles. The constructor adds the overlay and blocks touches on the
 * menu group. updateAnimation must be called repeatedly; it drives the dots and reacts to
 * Navigation.gunUpgradeRequested by switching to the gun upgrade screen. hide undoes the blocking
 * but leaves the overlay on the stage, only invisible.
 */
package app.ui.menu;

import app.game.Assets;
import app.game.Channels;
import app.game.Navigation;
import app.game.core.Dimens;
import app.game.core.GameController;
import ui.gunupgrade.GunUpgradeScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public final class MessageBox {
   private Group menuGroup;
   public Group rootGroup;
   public Group messageGroup;
   private Label dotsLabel;
   private StateHandler stateHandler;
   private MainMenuScreen parentScreen;
   /**
    * Y of the first bubble; each later bubble sits one bubble height plus scaleY(8) lower.
    */
   float baseY;
   float centerX;
   /**
    * Animation step from 0 to 4; steps 0 to 3 show that many dots, and step 4 only leads back to
    * 0.
    */
   int dotStep;

   /**
    * Opens the box over the menu: the animated loading line on top, messages stacked below it.
    * The menu group takes no touches until hide.
    */
   public MessageBox(MainMenuScreen parentScreen, Group menuGroup) {
      this.parentScreen = parentScreen;
      this.menuGroup = menuGroup;
      this.stateHandler = new StateHandler();
      this.centerX = (float)(Channels.screenWidth / 2);
      this.baseY = Dimens.scaleY(300.0F);
      this.rootGroup = new Group();
      this.messageGroup = new Group();
      this.rootGroup.addActor(this.messageGroup);
      this.dotsLabel = new Label(Assets.get().loadingText, new LabelStyle(Assets.get().font, Color.WHITE));
      this.dotsLabel.setPosition(this.centerX - this.dotsLabel.getTextBounds().width / 2.0F, Dimens.scaleY(380.0F));
      this.rootGroup.addActor(this.dotsLabel);
      parentScreen.stage.addActor(this.rootGroup);
      menuGroup.setTouchable(Touchable.disabled);
   }

   public final void updateAnimation() {
      // Step 4 matches no case, so the three-dot text stays for a second interval; the cycle runs
      // 0, 1, 2, 3, 4 and back to 0, five intervals in all.
      if(GameController.isTimeElapsed(10)) {
         switch(this.dotStep) {
         case 0:
            this.dotsLabel.setText(Assets.get().loadingText);
            break;
         case 1:
            this.dotsLabel.setText(String.valueOf(Assets.get().loadingText) + ".");
            break;
         case 2:
            this.dotsLabel.setText(String.valueOf(Assets.get().loadingText) + "..");
            break;
         case 3:
            this.dotsLabel.setText(String.valueOf(Assets.get().loadingText) + "...");
         }

         if(this.dotStep > 3) {
            this.dotStep = 0;
         } else {
            ++this.dotStep;
         }
      }

      if(Navigation.gunUpgradeRequested) {
         // The flag is cleared before switching so one request causes one screen change.
         Navigation.gunUpgradeRequested = false;
         this.parentScreen.switchScreen(new GunUpgradeScreen(this.parentScreen.getScreenState()), Actions.fadeOut(0.2F));
      }

   }

   public final void addMessage(String msg) {
      // Only bubbles go into messageGroup while labels go into rootGroup, so count is the number
      // of earlier messages; with a 60-unit bubble and scaleY(8) of 8, the third message sits at
      // baseY minus 136.
      int count = this.messageGroup.getChildren().size;
      Image bubble = new Image(Assets.get().bubble);
      bubble.setPosition(this.centerX - (float)(Assets.get().bubble.getRegionWidth() / 2), this.baseY - (float)count * ((float)Assets.get().bubble.getRegionHeight() + Dimens.scaleY(8.0F)));
      bubble.addListener(new MessageBubbleListener(this, bubble));
      this.messageGroup.addActor(bubble);
      Label label = new Label(msg, new LabelStyle(Assets.get().font, Color.WHITE));
      label.setPosition(this.centerX - label.getTextBounds().width / 2.0F, this.baseY - (float)count * ((float)Assets.get().bubble.getRegionHeight() + Dimens.scaleY(8.0F)));
      // The label ignores touches so a tap on the text reaches the bubble and its
      // MessageBubbleListener underneath.
      label.setTouchable(Touchable.disabled);
      this.rootGroup.addActor(label);
   }

   public final void hide() {
      GameController.dialogs.closeAll();
      this.rootGroup.setVisible(false);
      this.rootGroup.setTouchable(Touchable.disabled);
      this.menuGroup.setTouchable(Touchable.enabled);
      this.stateHandler.reset();
   }
}
