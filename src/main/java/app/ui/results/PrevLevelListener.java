/*
 * Click handler for the level panel's left arrow: reads the shared Progress.level and asks the
 * lobby's showLevel for the level below it.
 */
package app.ui.results;

import app.game.config.Progress;
import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Left arrow of the level panel: the level before the shown one. Nothing happens at level 1.
 */
final class PrevLevelListener extends ClickListener {
    final ResultScreen outer;

    PrevLevelListener(ResultScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);
        // Levels count from 1, so at level 1 or below only the click sound plays; at level 5 the
        // tap shows level 4.
        if (Progress.level <= 1) return;
        this.outer.showLevel(Progress.level - 1);
    }
}
