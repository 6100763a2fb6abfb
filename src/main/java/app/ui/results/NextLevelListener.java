/*
 * Click handler for the level panel's right arrow: the shared Progress.level is taken as the shown
 * level, and showLevel is asked for the one after it.
 */
package app.ui.results;

import app.game.Channels;
import app.game.config.Progress;
import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Right arrow of the level panel: the level after the shown one, up to the last level.
 */
final class NextLevelListener extends ClickListener {
    final ResultScreen outer;

    NextLevelListener(ResultScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);
        // Channels.levelCount is the highest level, so at or past it the tap only plays the sound;
        // with 20 levels, level 20 stays at 20.
        if (Progress.level >= Channels.levelCount) return;
        this.outer.showLevel(Progress.level + 1);
    }
}
