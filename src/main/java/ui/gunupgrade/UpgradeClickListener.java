package ui.gunupgrade;

import app.game.screen.ShopPanel;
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
        // Each click builds a new ShopPanel, replacing any earlier reference in detailPopup.
        AudioManager.play(panel.assets.clickSound);
        panel.detailPopup = new ShopPanel(panel.stage, panel.root);
        panel.detailPopup.setActive(true);
    }
	
}
