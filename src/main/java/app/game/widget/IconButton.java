/*
 * Sizes the button to the icon's native size. updateLayout fits the icon's longer side to iconSize
 * and centres it, and act tints it from the click listener's pressed state every frame.
 */
package app.game.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A button: the atlas region of its name as an icon of iconSize (aspect kept) in the middle of
 * the button's touch area. It darkens while pressed. Call updateLayout after changing the size.
 */
public class IconButton extends Group {
	private final Image icon;
	/**
	 * The icon is not touchable, so this listener on the group sees every touch on the button.
	 */
	private final ClickListener press = new ClickListener();
	private float iconSize;

	public IconButton(TextureAtlas atlas, String path, String name) {
		icon = new Image(atlas.findRegion(name));
		icon.setTouchable(Touchable.disabled);
		addActor(icon);
		// The longer side, so with the default size the first layout keeps the icon at scale 1.
		iconSize = Math.max(icon.getWidth(), icon.getHeight());
		setSize(icon.getWidth(), icon.getHeight());
		addListener(press);
		updateLayout();
	}

	public void setIconSize(float size) {
		// Takes effect only at the next updateLayout.
		iconSize = size;
	}

	public void updateLayout() {
		float w = icon.getDrawable().getMinWidth(), h = icon.getDrawable().getMinHeight();
		// A 40 by 20 region with iconSize 60 gives f 1.5, so 60 by 30; in an 80 by 80 button it
		// sits at (10, 25).
		float f = iconSize / Math.max(w, h);
		icon.setSize(w * f, h * f);
		icon.setPosition((getWidth() - w * f) / 2, (getHeight() - h * f) / 2);
	}

	/** Lays the button out again and shows it released. */
	public void refresh() {
		updateLayout();
		// act(0) sets the tint at once instead of waiting for the next frame.
		act(0);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		float c = press.isPressed() ? 0.7f : 1f;
		icon.setColor(c, c, c, 1);
	}
}
