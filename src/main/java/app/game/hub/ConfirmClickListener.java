/*
 * Starts the selected level once the gift dialog opened by the play button is closed, repeating
 * the launch steps of PlayClickListener's last branch. It reaches the level-select screen through
 * two links: its own PlayClickListener, then that listener's screen.
 */
package app.game.hub;

import app.game.Channels;
import app.game.GameScene;
import app.game.SaveManager;
import app.game.Settings;
import app.game.core.AudioManager;
import app.game.data.GameData;
import app.ui.menu.WelcomeScreen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class ConfirmClickListener extends ClickListener {
    final PlayClickListener outer;

    ConfirmClickListener(PlayClickListener listener) {
        this.outer = listener;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        // Dims the hub and blocks its input first, so the hub takes no clicks while the 0.2 second
        // fade runs.
        this.outer.outer.onFocusChanged(false);

        // Starting a level ends the tutorial, and the change is saved so later sessions don't show
        // it again.
        if (Settings.tutorial) {
            Settings.tutorial = false;
            SaveManager.saveSettings();
        }

        AudioManager.stopMusic();
        GameData.reset();
        // The equipped frame's style and variant are stored in Channels before the game scene is
        // built.
        Channels.team = this.outer.outer.frame.style;
        Channels.playerArmorId = this.outer.outer.frame.variant;
        this.outer.outer.switchScreen(new WelcomeScreen(this.outer.outer.getScreenState(), new GameScene(this.outer.outer.getScreenState())), Actions.fadeOut(0.2F));
    }
}
