/*
 * On every event from the scroll pane, copies its scroll position into the screen's scrollOffset
 * and tints the arrows: left grey at the start, right grey at the end, both white between.
 */
package app.game.hub;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

/**
 * Scroll change listener
 */
final class ScrollChangeListener implements EventListener {
    final LevelSelectScreen outer;

    ScrollChangeListener(LevelSelectScreen screen) {
        this.outer = screen;
    }

    @Override
    public final boolean handle(Event event) {
        outer.scrollOffset = outer.scrollPane.getScrollX();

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

        // Returning false leaves the event unhandled, so other listeners still receive it.
        return false;
    }
}
