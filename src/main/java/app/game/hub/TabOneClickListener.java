/*
 * Hub tab listener: it first moves the hub's tutorial hint on, then opens a ShopScreen with
 * arguments 1, the hub and 1. It plays no click sound itself.
 */
package app.game.hub;

import app.ui.menu.ShopScreen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * GunItem Tab Click Listener (lower, rifles)
 */
final class TabOneClickListener extends ClickListener {
    final LevelSelectScreen outer;

    TabOneClickListener(LevelSelectScreen screen) {
        this.outer = screen;
    }

    /**
     * Advances the tutorial hint and opens shop tab 1. The shop is kept in subScreen so update can
     * refresh its counters.
     */
    @Override
    public final void clicked(InputEvent event, float x, float y) {
        this.outer.nextHint();
        this.outer.subScreen = new ShopScreen(1, this.outer, 1);
    }
}
