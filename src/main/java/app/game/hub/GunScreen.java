/*
 * Keeps a gold counter, a gold button and an optional shop popup in step with the coin store
 * whenever refresh is called.
 */
package app.game.hub;

import app.game.GameProgress;
import app.game.NumberDisplay;
import app.game.screen.ShopPanel;
import app.game.widget.IconButton;

public final class GunScreen {

	NumberDisplay	display;
	private IconButton		goldButton;
    public ShopPanel       detailPopup;

	// the gold counter and gold button of the gun-upgrade panel
	public GunScreen(NumberDisplay display, IconButton goldButton) {
		this.display = display;
		this.goldButton = goldButton;
	}
    
	/**
	 * Copies the current coin amount into the counter first, then refreshes the button and, if one
	 * has been set, the popup.
	 */
	public final void refresh() {
		display.setValue(GameProgress.coinStore.getAmount());	
		goldButton.refresh();
        if (detailPopup != null) detailPopup.refresh();
	}


}
