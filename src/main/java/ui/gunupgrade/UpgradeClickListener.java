/*
 * Attached to the panel's gold button: each click plays the click sound from the panel's assets
 * and then opens the gold shop.
 */
package ui.gunupgrade;

import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class UpgradeClickListener extends ClickListener {
	private final GunUpgradePanel panel;
	
	UpgradeClickListener(GunUpgradePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void clicked(InputEvent event, float x, float y) {
        AudioManager.play(panel.assets.clickSound);
        panel.openGoldShop();
    }
	
}
