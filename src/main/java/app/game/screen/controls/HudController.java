/*
 * Builds the HUD controls on the given stage and gives each button per-frame flags. Touch
 * listeners and act() write press, tap and long-press bits into a pending set, and update() moves
 * them to the set readers query while clearing the pending one. update must run once per frame, or
 * a flag is lost or read twice.
 */
package app.game.screen.controls;

import app.game.Assets;
import app.game.core.Dimens;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad.TouchpadStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * The player's touch pad on the HUD stage: a joystick, the fire (primary) and bomb (secondary)
 * buttons and the skill bar. A press, tap or long press is seen by every reader for one whole
 * frame, whether the game updates before or after the HUD draws.
 */
public final class HudController {

	public Touchpad joystick;
	public HudButton primaryButton;
	public HudButton secondaryButton;
	/** The skill bar. */
	public SkillBar skillBar;

	public HudController(Stage stage) {
		TextureAtlas atlas = Assets.getInstance().hudAtlas;

		// The first Touchpad argument is the dead-zone radius, so small movements near the centre
		// give no direction.
		this.joystick = new Touchpad(Dimens.scaleX(10), new TouchpadStyle(
				new TextureRegionDrawable(atlas.findRegion("joystick-base")),
				new TextureRegionDrawable(atlas.findRegion("joystick-knob"))));
		this.joystick.setBounds(Dimens.scaleX(20), Dimens.scaleY(80), Dimens.scaleX(140), Dimens.scaleY(140));
		this.joystick.getColor().a = 0.7F;
		stage.addActor(this.joystick);

		this.primaryButton = new HudButton(atlas.findRegion("button-fire"));
		// Both buttons are placed from the stage's right edge, so they stay in the corner on any
		// width.
		this.primaryButton.setPosition(stage.getWidth() - Dimens.scaleX(130), Dimens.scaleY(20));
		stage.addActor(this.primaryButton);

		this.secondaryButton = new HudButton(atlas.findRegion("button-bomb"));
		this.secondaryButton.setPosition(stage.getWidth() - Dimens.scaleX(110), Dimens.scaleY(130));
		stage.addActor(this.secondaryButton);

		this.skillBar = new SkillBar(atlas);
		this.skillBar.setPosition(Dimens.scaleX(20), Dimens.scaleY(10));
		stage.addActor(this.skillBar);
	}

	/** Called once per HUD frame: the presses since the last call become the ones seen now. */
	public void update() {
		// Only the two action buttons advance here; the skill bar's buttons advance through
		// SkillBar.update.
		this.primaryButton.update();
		this.secondaryButton.update();
	}

	/**
	 * Skill bar: run, shoot and jump in a row after the role-skill (app) icon.
	 */
	public static final class SkillBar extends Group {
		public HudButton appIcon;
		public HudButton firstSkill;
		public HudButton secondSkill;
		public HudButton thirdSkill;

		SkillBar(TextureAtlas atlas) {
			this.appIcon = add(atlas.findRegion("skill-app"), 0);
			this.firstSkill = add(atlas.findRegion("skill-run"), 1);
			this.secondSkill = add(atlas.findRegion("skill-shoot"), 2);
			this.thirdSkill = add(atlas.findRegion("skill-jump"), 3);
		}

		/**
		 * The slots sit 62 scaled units apart from x 0, so slot 3 is at 186 scaled units.
		 */
		private HudButton add(TextureRegion region, int slot) {
			HudButton button = new HudButton(region);
			button.setPosition(slot * Dimens.scaleX(62), 0);
			addActor(button);
			return button;
		}

		/**
		 * Each skill button's flags advance only through this call.
		 */
		public void update() {
			this.appIcon.update();
			this.firstSkill.update();
			this.secondSkill.update();
			this.thirdSkill.update();
		}
	}

	/**
	 * Image button with a held state and per-frame press, tap and long-press (activation) flags.
	 * A highlighted button pulses; a locked one is dimmed and ignores touches.
	 */
	public static final class HudButton extends Image {
		public boolean highlighted;
		public boolean locked;

		/**
		 * Bit flags, so several events from one frame can be held together in a single int.
		 */
		private static final int PRESSED = 1, TAPPED = 2, ACTIVATED = 4;

		private boolean down;
		// flags gathered since the last update(), and the ones readers see until the next
		private int next, now;
		private float heldTime, pulse;

		HudButton(TextureRegion region) {
			super(region);
			addListener(new InputListener() {
				// Returning false for a locked button claims no touch, so no touchUp follows.
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (locked)
						return false;
					down = true;
					next |= PRESSED;
					// The long-press timer restarts on every new press.
					heldTime = 0;
					return true;
				}

				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// A release over the button is a tap; sliding off first cancels it.
					if (down && x >= 0 && y >= 0 && x < getWidth() && y < getHeight())
						next |= TAPPED;
					down = false;
				}
			});
		}

		public boolean isDown() {
			return this.down && !this.locked;
		}

		public boolean wasPressed() {
			return (this.now & PRESSED) != 0;
		}

		public boolean wasTapped() {
			return (this.now & TAPPED) != 0;
		}

		public boolean wasActivated() {
			return (this.now & ACTIVATED) != 0;
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			// The timer stops once it reaches 0.5 s, so ACTIVATED fires once per hold; at 60
			// frames that is about 30 frames.
			if (this.down && this.heldTime < 0.5F) {
				this.heldTime += delta;
				if (this.heldTime >= 0.5F)
					this.next |= ACTIVATED;
			}
			if (this.locked) {
				// A button locked mid-press is released at once and gives no tap.
				this.down = false;
				getColor().set(0.5F, 0.5F, 0.5F, 0.6F);
			} else if (this.highlighted) {
				// Pulses a yellow tint about once a second.
				this.pulse += delta * 6;
				// v swings between 0.4 and 1.0 on the blue channel only, giving the yellow tint;
				// at 6 radians a second one cycle takes about 1.05 s.
				float v = 0.7F + 0.3F * (float) Math.sin(this.pulse);
				getColor().set(1, 1, v, 1);
			} else {
				// A resting button is slightly transparent and turns opaque while held.
				getColor().set(1, 1, 1, this.down ? 1 : 0.75F);
			}
		}

		void update() {
			// Copying and clearing together make each flag visible from one update to the next,
			// then gone.
			this.now = this.next;
			this.next = 0;
		}
	}
}
