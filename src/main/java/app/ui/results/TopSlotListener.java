/*
 * Click handler for the lobby's top equipment slot: after the click sound it builds a ShopScreen
 * for tab 3 with this ResultScreen as its parent and stores it as the screen's overlay. Each click
 * builds a new shop, replacing any overlay stored before.
 */
package app.ui.results;

import app.game.core.AudioManager;
import app.ui.menu.ShopScreen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Top equipment slot (badge): opens shop tab 3.
 */
final class TopSlotListener extends ClickListener {
    final ResultScreen outer;

    TopSlotListener(ResultScreen screen) {
        this.outer = screen;
    }

    /**
     * The shop is kept in overlay so update can refresh its counters; equipping there rebuilds
     * the slots through refreshEquipment.
     */
    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(this.outer.assets.clickSound);
        this.outer.overlay = new ShopScreen(3, this.outer, 1);
    }
}
