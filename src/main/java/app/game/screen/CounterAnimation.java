/*
 * Builds the whole dialog in the constructor, hidden and on top of the given stage. setActive, or
 * its aliases show and start, later reveals it with a grow animation and blocks the parent's
 * touches, or hides it and gives them back. The decline button always just closes, while the
 * accept button runs onConfirm, which a subclass can override to act before or instead of closing.
 */
package app.game.screen;

import app.game.Assets;
import app.game.Channels;
import app.game.core.Dimens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Message dialog on a stage over a parent group: a text card that grows out of the screen centre,
 * with an accept button (onConfirm) and a decline button (closes) when asked for. With neither
 * button it is a notice that its owner closes or rewrites (setText). While shown, the parent
 * takes no touches.
 */
public class CounterAnimation extends Group {
	/**
	 * content holds the card, the text and the buttons so they scale together; the dim layer stays
	 * outside it and is never animated.
	 */
	private final Group parent, content = new Group();
	private final Label label;

	public CounterAnimation(Stage stage, Group parent, String text, boolean confirm, boolean cancel) {
		this.parent = parent;
		Assets assets = Assets.getInstance();
		float cx = Channels.screenWidth / 2, cy = Channels.screenHeight / 2;

		// A 30% black full-screen layer behind the card.
		Image dim = new Image(assets.pixel);
		dim.setSize(Channels.screenWidth, Channels.screenHeight);
		dim.getColor().set(0, 0, 0, 0.3f);
		// Added before content so it draws behind the card; being touchable and as large as the
		// screen, it takes touches that would otherwise reach actors behind the dialog.
		addActor(dim);
		addActor(content);

		// The card is the popup background at 90% by 50%, centred.
		float w = 0.9f * assets.popupBackground.getRegionWidth(), h = 0.5f * assets.popupBackground.getRegionHeight();
		Image card = new Image(assets.popupBackground);
		// The image keeps its default bottom-left origin, so scaling leaves this corner in place
		// and the scaled card spans w by h around the centre.
		card.setPosition(cx - w / 2, cy - h / 2);
		card.setScale(0.9f, 0.5f);
		card.getColor().a = 0.9f;
		content.addActor(card);

		label = new Label(text, new LabelStyle(assets.font, Color.WHITE));
		label.setWrap(true);
		// Two thirds of the card width, starting at cx - w/3, so the wrapped text sits centred;
		// alignment 1 centres each line within that width.
		label.setWidth(w * 2 / 3);
		label.setAlignment(1);
		label.setPosition(cx - w / 3, cy + Dimens.scaleY(5));
		content.addActor(label);

		if (cancel) {
			Image no = new Image(assets.declineIcon);
			// The decline icon sits in the bottom-left corner of the card, 30 scaled units in from
			// the edge.
			no.setPosition(cx - w / 2 + Dimens.scaleX(30), cy - h / 2 + Dimens.scaleY(5));
			no.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					setActive(false);
				}
			});
			content.addActor(no);
		}
		if (confirm) {
			Image yes = new Image(assets.acceptIcon);
			// alone it sits in the middle, else in the bottom-right corner
			yes.setPosition(cancel ? cx + w / 2 - Dimens.scaleX(25) - yes.getWidth() : cx - yes.getWidth() / 2,
					cy - h / 2 + Dimens.scaleY(5));
			yes.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					onConfirm();
				}
			});
			content.addActor(yes);
		}

		// content sits at 0,0 in screen space, so this origin is the screen centre and the grow
		// starts from there.
		content.setOrigin(cx, cy);
		// Starts hidden; nothing shows until setActive(true).
		setVisible(false);
		stage.addActor(this);
	}

	/** The accept button's action; by default it closes the dialog. */
	public void onConfirm() {
		setActive(false);
	}

	public void setText(String text) {
		label.setText(text);
	}

	/** true shows the dialog (the card grows over 0.2 s) over the parent, false hides it. */
	public void setActive(boolean active) {
		setVisible(active);
		setTouchable(active ? Touchable.enabled : Touchable.disabled);
		if (active) {
			toFront();
			// Reset to zero on every showing, so the grow replays even if an earlier one was cut
			// short.
			content.setScale(0);
			content.addAction(Actions.scaleTo(1, 1, 0.2f));
		}
		// parent may be null, and then only the dialog itself changes.
		if (parent != null)
			parent.setTouchable(active ? Touchable.disabled : Touchable.enabled);
	}

	public void show(boolean shown) {
		setActive(shown);
	}

	public void start(boolean shown) {
		setActive(shown);
	}
}
