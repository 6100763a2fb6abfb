/*
 * Hub store button listener: it plays the click, then builds a new ShopPanel on the hub's stage
 * and root and makes it active, so every click creates a fresh panel.
 */
package app.game.hub;

import app.game.core.AudioManager;
import app.game.screen.ShopPanel;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Store button: opens the purchase panel (gold and diamonds) over the hub.
 */
final class ShopClickListener extends ClickListener {
    final LevelSelectScreen outer;

    ShopClickListener(LevelSelectScreen screen) {
        this.outer = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);
        new ShopPanel(this.outer.stage, this.outer.root).setActive(true);
    }
}
