/*
 * Hub right-arrow listener: it moves the level strip's scroll pane right by up to 80, then
 * recolours both arrows from the scroll the pane reports.
 */
package app.game.hub;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Scroll Right Button Click Listener
 */
final class ScrollRightListener extends ClickListener {
    final LevelSelectScreen outer;

    ScrollRightListener(LevelSelectScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);

        // Does nothing at the right end; otherwise scrolls 80 right. The arrow colours follow the
        // pane's reported scroll, as ScrollLeftListener does.
        float max = this.outer.levelTable.getWidth() - this.outer.scrollPane.getWidth();
        if (this.outer.scrollOffset >= max) return;
        this.outer.scrollOffset = Math.min(this.outer.scrollOffset + 80, max);
        this.outer.scrollPane.setScrollX(this.outer.scrollOffset);

        // Greys the right arrow once the end is reached; the left arrow is set to white in both
        // branches.
        if (this.outer.scrollPane.getScrollX() >= max) {
            this.outer.rightArrow.setColor(.7f, .7f, .7f, 1f);
            this.outer.leftArrow.setColor(1f, 1f, 1f, 1f);
        } else {
            this.outer.rightArrow.setColor(1f, 1f, 1f, 1f);
            this.outer.leftArrow.setColor(1f, 1f, 1f, 1f);
        }
    }
}
