/*
 * Scrolls the level pane 80 units left per click and updates the arrow tints the same way
 * ScrollChangeListener does.
 */
package app.game.hub;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Scroll Left Button Click Listener
 */

final class ScrollLeftListener extends ClickListener {
    final LevelSelectScreen outer;

    ScrollLeftListener(LevelSelectScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);

        // At or left of 0 only the click sound plays. An offset of 160 becomes 80, then 0, after
        // which further clicks only play the sound.
        if (this.outer.scrollOffset <= 0) return;
        this.outer.scrollOffset -= 80;
        this.outer.scrollPane.setScrollX(this.outer.scrollOffset);

        if (this.outer.scrollPane.getScrollX() <= 0) {
            this.outer.leftArrow.setColor(.7f, .7f, .7f, 1f);
            this.outer.rightArrow.setColor(1f, 1f, 1f, 1f);
        } else if (this.outer.scrollPane.getScrollX() >= this.outer.levelTable.getWidth() - this.outer.scrollPane.getWidth()) {
            this.outer.rightArrow.setColor(.7f, .7f, .7f, 1f);
            this.outer.leftArrow.setColor(1f, 1f, 1f, 1f);
        } else {
            this.outer.rightArrow.setColor(1f, 1f, 1f, 1f);
            this.outer.leftArrow.setColor(1f, 1f, 1f, 1f);
        }
    }
}
