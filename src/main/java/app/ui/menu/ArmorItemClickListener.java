/*
 * Forwards a tap on an armor cell to the shop screen, passing the cell's position and its table.
 */
package app.ui.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Selects an armor by its pane position (not its Channels.itemTemplates index). The table's children
 * must all be BadgeSlot for selectEquipment.
 */
final class ArmorItemClickListener extends ClickListener {
	final ShopScreen owner;
	/**
	 * The position in the pane, fixed when the listener is made; a reordered pane would need new
	 * listeners.
	 */
	private final int index;
	private final Table table;

	ArmorItemClickListener(final ShopScreen owner, final int index,
			final Table table) {
		this.owner = owner;
		this.index = index;
		this.table = table;
	}

	@Override
	public final void clicked(final InputEvent inputEvent, final float x,
			final float y) {
		// The table goes along so selectEquipment can reach the cell's siblings.
		this.owner.selectEquipment(this.index, this.table);
	}
}
