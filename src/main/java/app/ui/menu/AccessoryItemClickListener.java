/*
 * Forwards a tap on an accessory cell to the shop screen, passing the cell's position and its
 * table.
 */
package app.ui.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Selects an accessory by its table position. The table's children must all be PartItem for
 * selectPart.
 */
final class AccessoryItemClickListener extends ClickListener {
	final ShopScreen owner;
	/**
	 * The cell's position among the table's children, fixed when the listener is made.
	 */
	private final int index;
	private final Table table;

	AccessoryItemClickListener(final ShopScreen owner, final int index,
			final Table table) {
		this.owner = owner;
		this.index = index;
		this.table = table;
	}

	@Override
	public final void clicked(final InputEvent inputEvent, final float x,
			final float y) {
		// The table goes along so selectPart can reach the cell's siblings.
		this.owner.selectPart(this.index, this.table);
	}
}
