/*
 * Handles the play button on the level-select screen, choosing between a purchase prompt, a gift
 * dialog and starting the selected level. The gift branch hands the launch to a
 * ConfirmClickListener on the dialog's close button, which repeats the steps of the last branch.
 */
package app.game.hub;

import app.game.Channels;
import app.game.GameProgress;
import app.game.GameScene;
import app.game.SaveManager;
import app.game.Settings;
import app.game.core.AudioManager;
import app.game.core.GameController;
import app.game.data.GameData;
import app.game.screen.PopupDialog;
import app.ui.menu.WelcomeScreen;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class PlayClickListener extends ClickListener {
    final LevelSelectScreen outer;

    PlayClickListener(LevelSelectScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play((Sound) Channels.sounds.get("getGun.mp3"));

        // The prompt appears only when the game isn't unlocked, the selected level is at or above
        // freeLevelLimit and the billing mode is 1 or 3; the text depends on the carrier id,
        // falling back to purchaseText.
        if (!Settings.unlocked && Channels.selectedLevel >= Settings.freeLevelLimit && (Settings.billingMode == 1 || Settings.billingMode == 3)) {
            String text = this.outer.assets.purchaseText;
            if (GameController.session.getCarrierId() == 46001)
                text = this.outer.assets.purchaseTextUnicom;
            else if (GameController.session.getCarrierId() == 46003)
                text = this.outer.assets.purchaseTextTelecom;

            this.outer.dialog = new PurchasePromptDialog(this.outer, this.outer.stage, this.outer.root, text);
            this.outer.dialog.show(true);
        } else if (Channels.playCounter % 2 == 0 && this.outer.currentLevel >= 3 && !GameProgress.giftFour) {
            PopupDialog giftDialog = new PopupDialog(this.outer.stage, this.outer.root, 4);
            giftDialog.setActive(true);
            ++Channels.playCounter;
            giftDialog.closeButton.addListener(new ConfirmClickListener(this));
        } else {
            // Reset to 0 so the gift check can pass again on the next play.
            Channels.playCounter = 0;
            if (Settings.tutorial) {
                Settings.tutorial = false;
                SaveManager.saveSettings();
            }

            AudioManager.stopMusic();
            GameData.reset();
            Channels.team = this.outer.frame.style;
            Channels.playerArmorId = this.outer.frame.variant;
            this.outer.switchScreen(new WelcomeScreen(this.outer.getScreenState(), new GameScene(this.outer.getScreenState())), Actions.fadeOut(0.2F));
        }
    }
}
