/*
 * Handles the confirm button of the gun-upgrade panel. It reads the panel's selectedGun and
 * selectedIndex, checks ownership in Flags.pistolOwned before gold in GameProgress.coinStore, and
 * reports each outcome as a toast.
 */
package ui.gunupgrade;

import app.game.GameProgress;
import app.game.actor.item.GunItem;
import app.game.core.AudioManager;
import app.game.core.GameController;
import app.game.data.Flags;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Buys the picked gun with gold: an owned gun is refused, too little gold opens the gold panel,
 * enough gold pays the price and saves the gun as owned and the gold left.
 */
final class ConfirmClickListener extends ClickListener {
	private final GunUpgradePanel panel;

	ConfirmClickListener(GunUpgradePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void clicked(InputEvent event, float x, float y) {
		AudioManager.play(panel.assets.clickSound);
		GunItem gun = panel.selectedGun;
		int index = panel.selectedIndex;
		// Ownership is tested first, so an owned gun is refused even when the gold would cover it;
		// index must lie within pistolOwned.
		if (Flags.pistolOwned[index]) {
			GameController.platform.showToast(panel.assets.ownedText);
		} else if (GameProgress.coinStore.getAmount() < gun.price) {
			GameController.platform.showToast("金币不足");
			panel.openGoldShop();
		} else {
			GameProgress.addCoins(GameProgress.coinStore.getAmount() - gun.price);
			Flags.pistolOwned[index] = true;
			GameProgress.savePistolData();
			// The same index, gun and gunGrid go back to selectGun after the save, so the panel
			// rereads the pick with its new owned flag.
			panel.selectGun(index, gun, panel.gunGrid);
			GameController.platform.showToast("购买成功！");
		}
	}
}
