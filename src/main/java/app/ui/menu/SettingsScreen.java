/*
 * Builds a settings screen on its own stage: a dimmed full-screen background, two tappable text
 * rows for sound and language, and a back button. onShow creates every actor and wires its
 * listener; each toggle writes the new value to AudioManager or Settings, saves through
 * SaveManager, then calls updateLabels so the row text follows the stored state. onEnter starts
 * the root transparent and fades it in before input is turned on, and the back button swaps in a
 * new MainMenuScreen with a short fade-out.
 */
package app.ui.menu;

import app.game.Assets;
import app.game.BaseScreen;
import app.game.Channels;
import app.game.SaveManager;
import app.game.Settings;
import app.game.core.AudioManager;
import app.game.core.Dimens;
import app.game.util.TutorialHelper;

import main.fm.cs.zh.ty.GameApp;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Settings: sound (one volume for effects and music, on at 0.8 or off at 0) and language (zh or
 * en). Each change is saved at once; back returns to the main menu.
 */
public final class SettingsScreen extends BaseScreen {
   /**
    * The shared Assets object, read once in the constructor and used for the textures, the font
    * and the click sound.
    */
   Assets assets;
   Label soundLabel;
   Label languageLabel;

   public SettingsScreen(GameApp game) {
      super(new Stage(Channels.screenWidth, Channels.screenHeight, false), game, new TutorialHelper());
      this.assets = Assets.get();
      this.enableBackKeyCatch();
   }

   @Override
   public final void onShow() {
      Image background = new Image(this.assets.background);
      // Tinting by 0.4 on each colour channel at full alpha shows the shared background texture at
      // 40 percent brightness.
      background.getColor().set(0.4F, 0.4F, 0.4F, 1.0F);
      background.setWidth(Channels.screenWidth);
      background.setHeight(Channels.screenHeight);
      this.stage.addActor(background);
      this.soundLabel = new Label("", new LabelStyle(this.assets.font, Color.WHITE));
      this.soundLabel.setFontScale(1.5F);
      this.soundLabel.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            AudioManager.setVolume(AudioManager.volume > 0.0F ? 0.0F : 0.8F);
            AudioManager.play(SettingsScreen.this.assets.clickSound);
            SaveManager.saveSettings();
            SettingsScreen.this.updateLabels();
         }
      });
      this.stage.addActor(this.soundLabel);
      this.languageLabel = new Label("", new LabelStyle(this.assets.font, Color.WHITE));
      this.languageLabel.setFontScale(1.5F);
      this.languageLabel.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            AudioManager.play(SettingsScreen.this.assets.clickSound);
            // Any value other than "en" is treated as Chinese, both here and in updateLabels, and
            // becomes "en" on the next tap.
            Settings.language = Settings.language.equals("en") ? "zh" : "en";
            SaveManager.saveSettings();
            SettingsScreen.this.updateLabels();
         }
      });
      this.stage.addActor(this.languageLabel);
      // Fixed 300 x 40 rows centred on the screen, so a tap anywhere on a row toggles it.
      this.soundLabel.setBounds((float)(Channels.screenWidth / 2) - Dimens.scaleX(150.0F), Dimens.scaleY(270.0F), Dimens.scaleX(300.0F), Dimens.scaleY(40.0F));
      this.languageLabel.setBounds((float)(Channels.screenWidth / 2) - Dimens.scaleX(150.0F), Dimens.scaleY(170.0F), Dimens.scaleX(300.0F), Dimens.scaleY(40.0F));
      this.soundLabel.setAlignment(Align.center);
      this.languageLabel.setAlignment(Align.center);
      // updateLabels has to run after both labels exist, because it sets the text of each; calling
      // it earlier would reach a null languageLabel.
      this.updateLabels();
      Image backButton = new Image(this.assets.backButton);
      backButton.setPosition(Dimens.scaleX(10.0F), Dimens.scaleY(428.0F));
      backButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            AudioManager.play(SettingsScreen.this.assets.clickSound);
            // A new MainMenuScreen is built from getScreenState on every tap, and switchScreen is
            // given a 0.2 second fade-out action to play.
            SettingsScreen.this.switchScreen(new MainMenuScreen(SettingsScreen.this.getScreenState()), Actions.fadeOut(0.2F));
         }
      });
      this.stage.addActor(backButton);
   }

   // Shows the current values in the current language.
   final void updateLabels() {
      boolean en = Settings.language.equals("en");
      boolean on = AudioManager.volume > 0.0F;
      this.soundLabel.setText(en ? (on ? "Sound: ON" : "Sound: OFF") : (on ? "声音：开" : "声音：关"));
      this.languageLabel.setText(en ? "Language: English" : "语言：中文");
   }

   @Override
   public final void onLeave() {
   }

   @Override
   public final void onEnter() {
      // Alpha 0 on the root hides every actor until fadeIn raises it over 0.2 seconds;
      // runThenEnableInput runs that action and then turns input on.
      this.stage.getRoot().getColor().a = 0.0F;
      this.runThenEnableInput(Actions.fadeIn(0.2F));
   }
}
