/*
 * Splash screen shown before a given next screen. It keeps the device screen on from construction
 * until it hands over. onShow lays out the background, logo and footer. update enters nextScreen
 * only from its second call on, so the handover waits one update.
 */
package app.ui.menu;

import app.game.Assets;
import app.game.BaseScreen;
import app.game.Channels;
import app.game.GameScreen;
import app.game.Settings;
import app.game.core.Dimens;
import app.game.core.GameController;
import app.game.util.TutorialHelper;

import main.fm.cs.zh.ty.GameApp;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class WelcomeScreen extends BaseScreen {
   private Assets assets;
   private GameScreen nextScreen;
   /**
    * Counts update calls. As a byte it wraps from 127 to -128, and after that the check in update
    * fails until the count climbs back above zero.
    */
   private byte frameCount;

   public WelcomeScreen(GameApp game, GameScreen nextScreen) {
      super(new Stage(Channels.screenWidth, Channels.screenHeight, false), game, new TutorialHelper());
      this.assets = Assets.get();
      this.enableBackKeyCatch();
      this.nextScreen = nextScreen;
      // The screen is kept on while this screen is up and released only when update moves on.
      GameController.platform.setKeepScreenOn(true);
   }

   @Override
   public final void onShow() {
      Image background = new Image(this.assets.background);
      background.setWidth((float)Channels.screenWidth);
      background.setHeight((float)Channels.screenHeight);
      background.setPosition(0.0F, 0.0F);
      this.stage.addActor(background);
      Image logo = new Image(this.assets.logo);
      logo.setScale(0.7F);
      logo.setPosition(Dimens.scaleX(25.0F), Dimens.scaleY(350.0F));
      // English replaces the default position and scale set just above: 15 and 370 at 0.65 instead
      // of 25 and 350 at 0.7.
      if(Settings.language.equals("en")) {
         logo.setPosition(Dimens.scaleX(15.0F), Dimens.scaleY(370.0F));
         logo.setScale(0.65F);
      }

      this.stage.addActor(logo);
      Image footer = new Image(this.assets.footer);
      footer.setPosition(Dimens.scaleX(600.0F), Dimens.scaleY(25.0F));
      this.stage.addActor(footer);
   }

   @Override
   public final void update() {
      // The first update call only counts; from the second call on, each call enters nextScreen
      // and releases keep-screen-on.
      if(this.frameCount > 0) {
         this.getScreenState().enter(this.nextScreen);
         GameController.platform.setKeepScreenOn(false);
      }

      ++this.frameCount;
   }

   @Override
   public final void pause() {
   }

   @Override
   public final void resume() {
   }

   @Override
   public final void onLeave() {
   }

   @Override
   public final void onEnter() {
   }
}
