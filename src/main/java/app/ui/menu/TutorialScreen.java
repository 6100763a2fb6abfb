/*
 * Shows a three-page tutorial over a dimmed background. Page one is the first picture with its
 * caption, page two is the second picture with its caption, and page three is a single centred
 * text with no picture. onShow builds every actor once and sets up page one. advancePage then only
 * swaps the picture and toggles visibility, so onShow must have run before it. The skip button
 * returns to a new main menu screen.
 */
package app.ui.menu;

import app.game.Assets;
import app.game.BaseScreen;
import app.game.Channels;
import app.game.core.AudioManager;
import app.game.core.Dimens;
import app.game.util.TutorialHelper;

import main.fm.cs.zh.ty.GameApp;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class TutorialScreen extends BaseScreen {
   Assets assets;
   private final int pageOne;
   private final int pageTwo;
   private final int pageThree;
   /**
    * Current page, 0 to 2; it starts at 0, matching the state onShow sets up, and only advancePage
    * changes it.
    */
   int phase;
   TextureRegionDrawable firstDrawable;
   TextureRegionDrawable secondDrawable;
   Image pageImage;
   Label firstLabel;
   Label secondLabel;
   Label thirdLabel;

   public TutorialScreen(GameApp game) {
      super(new Stage(Channels.screenWidth, Channels.screenHeight, false), game, new TutorialHelper());
      this.assets = Assets.get();
      // These page indices equal the phase values that advancePage switches on.
      this.pageOne = 0;
      this.pageTwo = 1;
      this.pageThree = 2;
      this.enableBackKeyCatch();
   }

   // Steps through the three tutorial pages in a loop.
   static void advancePage(TutorialScreen screen) {
      AudioManager.play(screen.assets.clickSound);
      // Each call moves 0 to 1, 1 to 2 and 2 back to 0. Entering page 2 hides the picture, and
      // going back to 0 must restore firstDrawable because page 1 replaced it.
      switch(screen.phase) {
      case 0:
         screen.phase = 1;
         screen.pageImage.setDrawable(screen.secondDrawable);
         screen.pageImage.setVisible(true);
         screen.firstLabel.setVisible(false);
         screen.secondLabel.setVisible(true);
         screen.thirdLabel.setVisible(false);
         break;
      case 1:
         screen.phase = 2;
         screen.pageImage.setVisible(false);
         screen.firstLabel.setVisible(false);
         screen.secondLabel.setVisible(false);
         screen.thirdLabel.setVisible(true);
         break;
      case 2:
         screen.phase = 0;
         screen.pageImage.setDrawable(screen.firstDrawable);
         screen.pageImage.setVisible(true);
         screen.firstLabel.setVisible(true);
         screen.secondLabel.setVisible(false);
         screen.thirdLabel.setVisible(false);
      }

   }

   @Override
   public final void onShow() {
      Image background = new Image(this.assets.background);
      // A grey tint at half alpha dims the background behind the pages.
      background.getColor().set(0.4F, 0.4F, 0.4F, 0.5F);
      background.setWidth((float)Channels.screenWidth);
      background.setHeight((float)Channels.screenHeight);
      this.stage.addActor(background);
      this.firstDrawable = new TextureRegionDrawable(this.assets.pageOneTexture);
      this.secondDrawable = new TextureRegionDrawable(this.assets.pageTwoTexture);
      this.pageImage = new Image(this.firstDrawable);
      // Centred on the screen, then raised by 20 unscaled units.
      this.pageImage.setPosition((float)(Channels.screenWidth / 2) - this.pageImage.getWidth() / 2.0F, (float)(Channels.screenHeight / 2) - this.pageImage.getHeight() / 2.0F + 20.0F);
      this.stage.addActor(this.pageImage);
      this.firstLabel = new Label(Assets.get().tutorialTexts[0], new LabelStyle(this.assets.font, Color.WHITE));
      // The first two captions share one spot near the bottom, so only one of them may be visible
      // at a time.
      this.firstLabel.setPosition((float)(Channels.screenWidth / 2) - this.firstLabel.getPrefWidth() / 2.0F, Dimens.scaleY(30.0F));
      this.firstLabel.setVisible(true);
      this.firstLabel.setAlignment(1);
      this.stage.addActor(this.firstLabel);
      this.secondLabel = new Label(Assets.get().tutorialTexts[1], new LabelStyle(this.assets.font, Color.WHITE));
      this.secondLabel.setPosition((float)(Channels.screenWidth / 2) - this.secondLabel.getPrefWidth() / 2.0F, Dimens.scaleY(30.0F));
      this.secondLabel.setVisible(false);
      this.secondLabel.setAlignment(1);
      this.stage.addActor(this.secondLabel);
      this.thirdLabel = new Label(Assets.get().tutorialLastText, new LabelStyle(this.assets.font, Color.WHITE));
      // The last text is centred on the whole screen, where the picture would be; advancePage
      // hides the picture whenever this text shows.
      this.thirdLabel.setPosition((float)(Channels.screenWidth / 2) - this.thirdLabel.getPrefWidth() / 2.0F, (float)(Channels.screenHeight / 2) - this.thirdLabel.getPrefHeight() / 2.0F);
      this.thirdLabel.setVisible(false);
      this.thirdLabel.setAlignment(1);
      this.stage.addActor(this.thirdLabel);
      Image prevArrow = new Image(this.assets.arrowTexture);
      prevArrow.setPosition(Dimens.scaleX(5.0F), Dimens.scaleY(240.0F));
      prevArrow.addListener(new PrevPageListener(this));
      this.stage.addActor(prevArrow);
      Image nextArrow = new Image(this.assets.arrowTexture);
      // Rotating about the texture's centre turns the arrow in place to point the other way, so
      // one texture serves both arrows.
      nextArrow.setOrigin(this.assets.arrowTexture.getRegionWidth() / 2, this.assets.arrowTexture.getRegionHeight() / 2);
      nextArrow.setRotation(180.0F);
      // Subtracting the texture width puts the arrow's right edge at scaleX(795).
      nextArrow.setPosition(Dimens.scaleX(795.0F) - (float)this.assets.arrowTexture.getRegionWidth(), Dimens.scaleY(240.0F));
      nextArrow.addListener(new NextPageListener(this));
      this.stage.addActor(nextArrow);
      Image skipButton = new Image(this.assets.skipTexture);
      skipButton.addListener(new TutorialSkipListener(this));
      skipButton.setPosition(Dimens.scaleX(10.0F), Dimens.scaleY(420.0F));
      this.stage.addActor(skipButton);
   }

   @Override
   public final void onEnter() {
      // Root alpha is zeroed first so the 0.2 second fade-in starts from fully transparent.
      this.stage.getRoot().getColor().a = 0.0F;
      this.runThenEnableInput(Actions.fadeIn(0.2F));
   }

   @Override
   public final void onLeave() {
   }
}
