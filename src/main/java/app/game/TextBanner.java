/*
 * Builds a speech-bubble actor that takes no touches, in one constructor pass: it sizes the label,
 * derives the bubble size from the label, then stacks the bubble and the text in a Group.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

/**
 * A speech bubble with a hint text, its bottom-left corner at (x, y). The bubble (Assets.bubble)
 * is stretched around the text and scaled by scaleX/scaleY; flipX/flipY
 * mirror it so its tail points the other way, the text stays readable. bob > 0 makes the banner
 * float up and down by bob * 3 px. It takes no touches.
 */
public class TextBanner extends Group {
	static final float WIDTH = 220, PAD = 12;

	public TextBanner(String text, float scaleX, float scaleY, boolean flipX, boolean flipY, int bob, float x,
			float y, Color color) {
		Assets assets = Assets.getInstance();
		Label label = new Label(text, new LabelStyle(assets.font, color));
		label.setWrap(true);
		// The wrap width grows with scaleX: 220 px at scale 1 and 330 px at 1.5.
		label.setWidth(WIDTH * scaleX);
		// The height must be taken after the width is set, because the number of wrapped lines
		// depends on the width.
		label.setHeight(label.getPrefHeight());
		// Only the vertical pad is scaled. For example, a 220 x 40 label at scaleY 1 gives a 244 x
		// 64 bubble.
		float w = label.getWidth() + 2 * PAD, h = label.getHeight() + 2 * PAD * scaleY;
		label.setPosition(PAD, PAD * scaleY);

		Image bubble = new Image(assets.bubble);
		bubble.setSize(w, h);
		bubble.setOrigin(w / 2, h / 2);
		// A negative scale about the centre mirrors the bubble in place. The label is a separate
		// actor, so its text is never mirrored.
		bubble.setScale(flipX ? -1 : 1, flipY ? -1 : 1);
		// The bubble is added first so that it draws behind the label.
		addActor(bubble);
		addActor(label);

		setBounds(x, y, w, h);
		setTouchable(Touchable.disabled);
		if (bob > 0)
			addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, bob * 3, 0.5f), Actions.moveBy(0, -bob * 3, 0.5f))));
	}
}
