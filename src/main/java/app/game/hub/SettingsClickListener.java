/*
 * Hub settings button listener: it plays the click, clears and saves the tutorial flag only when
 * it was set, then fades the hub out to a settings screen built from the hub's screen state.
 */
package app.game.hub;

import app.game.SaveManager;
import app.game.Settings;
import app.game.core.AudioManager;
import app.ui.menu.SettingsScreen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Settings button: opens the settings screen. Leaving the hub ends the hub's tutorial hints, as
 * the back button does.
 */
final class SettingsClickListener extends ClickListener {
    final LevelSelectScreen outer;

    SettingsClickListener(LevelSelectScreen screen) {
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
        this.outer.switchScreen(new SettingsScreen(this.outer.getScreenState()), Actions.fadeOut(0.2F));
    }
}
