/*
 * Click handler for one gun in the upgrade panel's grid: it plays the click sound, then passes its
 * fixed grid index and gun, with the panel's gunGrid, to the panel's selectGun.
 */
package ui.gunupgrade;

import app.game.actor.item.GunItem;
import app.game.core.AudioManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class GunSelectListener extends ClickListener {
	private final GunUpgradePanel panel;
	private final int index;
	private final GunItem gun;

	GunSelectListener(GunUpgradePanel panel, int index, GunItem gun) {
		this.panel = panel;
		this.index = index;
		this.gun = gun;
	}

	@Override
	public final void clicked(InputEvent event, float x, float y) {
		AudioManager.play(panel.assets.clickSound);
		panel.selectGun(index, gun, panel.gunGrid);
	}
}
