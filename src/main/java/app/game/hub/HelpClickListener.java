/*
 * Hub help button listener: it plays the click, clears and saves the tutorial flag only when it
 * was set, then fades the hub out to a tutorial screen built from the hub's screen state.
 */
package app.game.hub;

import app.game.SaveManager;
import app.game.Settings;
import app.game.core.AudioManager;
import app.ui.menu.TutorialScreen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Help button: opens the tutorial pages. Leaving the hub ends the hub's tutorial hints, as the
 * back button does.
 */
final class HelpClickListener extends ClickListener {
    final LevelSelectScreen outer;

    HelpClickListener(LevelSelectScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);
        // Only writes settings when the flag actually changes.
        if (Settings.tutorial) {
            Settings.tutorial = false;
            SaveManager.saveSettings();
        }
        this.outer.switchScreen(new TutorialScreen(this.outer.getScreenState()), Actions.fadeOut(0.2F));
    }
}
