/*
 * Builds and drives the in-game heads-up display on its own scene2d stage, which becomes the input
 * processor as soon as the HUD is created. The constructor lays out the counters and icons, the
 * pause, item and god-mode buttons, an alert panel sharing the god-mode button's spot, a bonus
 * readout and a top banner layer. After that, update must run once per frame. It copies the
 * player's lives, bullets, bombs and play time into the counters, blinks the life readout at one
 * life, and draws and acts the stage. The price setters and refreshCounters read the coin and
 * diamond totals from GameProgress. showWarning and showAlert add animated overlays, and the
 * StartWarningTimerRunnable and StartAlertTimerRunnable classes start ten-second removal timers
 * for them on the Android UI thread.
 */
package app.game.screen;

import app.game.Assets;
import app.game.Channels;
import app.game.GameProgress;
import app.game.GameScene;
import app.game.NumberDisplay;
import app.game.Settings;
import app.game.actors.effects.AlertEffect;
import app.game.core.Dimens;
import app.game.core.GameController;
import app.game.screen.controls.HudController;
import app.game.screen.controls.HudController.HudButton;
import app.game.screen.controls.HudController.SkillBar;

import android.os.CountDownTimer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;

import main.fm.cs.zh.ty.MainActivity;

public final class GameHud {

	/**
	 * Created from the stage in the constructor. update calls its update and its skill bar's
	 * update each frame, before the stage draws.
	 */
	public HudController controller;
	/**
	 * Sized to the screen multiplied by Channels.sceneScale, so HUD coordinates are in that scaled
	 * space.
	 */
	public Stage stage;
	/**
	 * Package-private so the button listeners in this package can reach it. update also reads the
	 * player, the state and the elapsed time from it.
	 */
	GameScene game;
	
	/**
	 * Set up once in the constructor. The life, bomb and bullet counters are rewritten on every
	 * update, while the gem and coin counters change only through refreshCounters and the price
	 * setters.
	 */
	private Image lifeIcon;
	private NumberDisplay lifeCounter;
	private Image bombIcon;
	private NumberDisplay bombCounter;
	private NumberDisplay bulletCounter;
	private NumberDisplay gemCounter;
	private NumberDisplay coinCounter;
	public Image itemButton;
	private Label itemPriceLabel;
	public Image godModeButton;
	private Label godModePriceLabel;
	private NumberDisplay alertCounter;
	private NumberDisplay scoreCounter;
	private Label bonusLabel;
	public Image bannerIcon;

	// The controller's pad, under the names the game and the tutorial use.
	public Touchpad joystick;
	public HudButton fireButton;
	public SkillBar skillBar;
	// Tutorial banners, drawn over everything else on the HUD.
	public Group bannerLayer = new Group();

	/**
	 * The current warning overlay. WarningTimer removes it from the stage when its countdown ends.
	 */
	Image warningImage;

	/**
	 * Assigned on the UI thread by StartWarningTimerRunnable. showWarning cancels it and sets it
	 * to null before starting a new one, so only one warning countdown runs at a time.
	 */
	CountDownTimer warningTimer;

	/**
	 * Assigned on the UI thread by StartAlertTimerRunnable. showAlert cancels it and clears it in
	 * the same way as the warning timer.
	 */
	CountDownTimer alertTimer;
    
	/**
	 * Hidden at the end of the constructor and shown only through setBonusVisible.
	 */
	private Group bonusGroup = new Group();
    private Group godModeGroup = new Group();
    private Group alertGroup = new Group();

    /**
     * The effect drawn over the god-mode button. AlertTimer checks it on each tick and removes it
     * when the countdown finishes.
     */
    AlertEffect alertEffect;

	public GameHud(GameScene game) {
		this.game = game;
		AtlasRegion pauseIcon;

		// Setup stage
		this.stage = new HudStage(this, (float) (Channels.screenWidth * Channels.sceneScale), (float) (Channels.screenHeight * Channels.sceneScale));
		// From here on the HUD stage receives touches and keys. ResultScreen later hands input to
		// its own stage.
		Gdx.input.setInputProcessor(this.stage);

		pauseIcon = Assets.getInstance().hudAtlas.findRegion("buttonPause");

		this.controller = new HudController(this.stage);
		this.joystick = this.controller.joystick;
		this.fireButton = this.controller.primaryButton;
		this.skillBar = this.controller.skillBar;

		// Setup HUD
		float cursorX = Dimens.scaleX((float) 10);
		// Top row baseline, 30 scaled units below the top. Icons sit a further 8 units down, and
		// the life and bomb counters 6 units down, so each counter lines up beside its icon.
		float cursorY = this.stage.getHeight() - Dimens.scaleY((float) 30);

		AtlasRegion regionHeart = Assets.getInstance().hudAtlas.findRegion("icon-life");
		AtlasRegion regionBullet = Assets.getInstance().hudAtlas.findRegion("icon-bullet");
		AtlasRegion regionBomb = Assets.getInstance().hudAtlas.findRegion("icon-bomb");
		AtlasRegion regionNum = Assets.getInstance().numberAtlas.findRegion("num03");

		this.lifeIcon = new Image(regionHeart);
		this.lifeIcon.getColor().a = 0.75F;
		this.lifeIcon.setPosition(cursorX, cursorY - Dimens.scaleY((float) 8));
		this.stage.addActor(this.lifeIcon);

		this.lifeCounter = new NumberDisplay(regionNum, 1);
		this.lifeCounter.getColor().a = 0.5F;
		this.lifeCounter.setPosition(cursorX + Dimens.scaleX((float) 51), cursorY - Dimens.scaleY((float) 6));
		this.stage.addActor(this.lifeCounter);

		this.bombIcon = new Image(regionBomb);
		this.bombIcon.getColor().a = 0.75F;
		this.bombIcon.setPosition(cursorX + Dimens.scaleX((float) 82), cursorY - Dimens.scaleY((float) 8));
		this.stage.addActor(this.bombIcon);

		this.bombCounter = new NumberDisplay(regionNum, 1);
		this.bombCounter.getColor().a = 0.5F;
		this.bombCounter.setPosition(cursorX + Dimens.scaleX((float) 127), cursorY - Dimens.scaleY((float) 6));
		this.stage.addActor(this.bombCounter);

		this.bombIcon = new Image(regionBullet);
		this.bombIcon.getColor().a = 0.75F;
		this.bombIcon.setPosition(cursorX + Dimens.scaleX((float) 160), cursorY - Dimens.scaleY((float) 8));
		this.stage.addActor(this.bombIcon);

		this.bulletCounter = new NumberDisplay(regionNum, 8);
		this.bulletCounter.getColor().a = 0.5F;
		this.bulletCounter.setPosition(cursorX + Dimens.scaleX((float) 185), cursorY - Dimens.scaleY((float) 6));
		this.stage.addActor(this.bulletCounter);

		Image gemIcon = new Image(Assets.getInstance().gemRegion);
		gemIcon.setPosition(cursorX + Dimens.scaleX((float) 280), cursorY - Dimens.scaleY((float) 8));
		this.stage.addActor(gemIcon);

		this.gemCounter = new NumberDisplay(Assets.getInstance().numberAtlas.findRegion("num02"), 8);
		this.gemCounter.setPosition(cursorX + Dimens.scaleX((float) 320), cursorY - Dimens.scaleY((float) 2));
		// Seeded from the stored diamond total. After this it changes only through refreshCounters
		// or setGodModePrice.
		this.gemCounter.setValue(GameProgress.diamondStore.get());
		this.stage.addActor(this.gemCounter);

		Image coinIcon = new Image(Assets.getInstance().coinRegion);
		coinIcon.setPosition(cursorX + Dimens.scaleX((float) 480), cursorY - Dimens.scaleY((float) 8));
		this.stage.addActor(coinIcon);

		this.coinCounter = new NumberDisplay(Assets.getInstance().numberAtlas.findRegion("num02"), 8);
		this.coinCounter.setPosition(cursorX + Dimens.scaleX((float) 530), cursorY - Dimens.scaleY((float) 2));
		this.coinCounter.setValue(GameProgress.coinStore.get());
		this.stage.addActor(this.coinCounter);

		Image pauseButton = new Image(pauseIcon);
		pauseButton.addListener(new PauseListener(this));
		pauseButton.getColor().a = 0.7F;
		// Placed 75 scaled units in from the right edge and 70 down from the top.
		pauseButton.setPosition(this.stage.getWidth() - Dimens.scaleX((float) 75),
				this.stage.getHeight() - Dimens.scaleY((float) 70));
		this.stage.addActor(pauseButton);

		// Left button
		this.itemButton = new Image(Assets.getInstance().leftButtonRegion);
		this.itemButton.addListener(new LeftButtonListener(this));
		this.itemButton.setPosition((float) 70, (float) 250);
		this.stage.addActor(this.itemButton);

		Image ammoCoinIcon = new Image(Assets.getInstance().coinRegion);
		ammoCoinIcon.setPosition(Dimens.scaleX((float) 80), Dimens.scaleY((float) 235));
		ammoCoinIcon.setScale(0.6F);
		this.stage.addActor(ammoCoinIcon);

		// Shows the item price. The coin icon beside it shows that items are paid in coins.
		this.itemPriceLabel = new Label("", new LabelStyle(Assets.getInstance().font, Color.RED));
		// The label starts at 80% of the icon's unscaled width. Since scene2d's getWidth ignores
		// the 0.6 scale, this leaves a gap of 0.2 of the width after the drawn icon.
		this.itemPriceLabel.setPosition(ammoCoinIcon.getX() + ammoCoinIcon.getWidth() * 0.8F,
				Dimens.scaleY((float) 240));
		this.itemPriceLabel.setTouchable(Touchable.disabled);
		// 8 is libGDX's left alignment, so longer prices grow to the right, away from the icon.
		this.itemPriceLabel.setAlignment(8);
		this.stage.addActor(this.itemPriceLabel);

		// Right button
		this.godModeButton = new Image(Assets.getInstance().rightButtonRegion);
		this.godModeButton.addListener(new RightButtonListener(this));
		this.godModeButton.setPosition((float) 670, (float) 250);
		// The right button, its diamond icon and its price go into godModeGroup, so setPanelMode can
		// hide them together.
		this.godModeGroup.addActor(this.godModeButton);

		Image skillGoldIcon = new Image(Assets.getInstance().gemRegion);
		skillGoldIcon.setPosition(Dimens.scaleX((float) 680), Dimens.scaleY((float) 235));
		skillGoldIcon.setScale(0.6F);
		this.godModeGroup.addActor(skillGoldIcon);

		this.godModePriceLabel = new Label("", new LabelStyle(Assets.getInstance().font, Color.RED));
		this.godModePriceLabel.setPosition(skillGoldIcon.getX() + skillGoldIcon.getWidth() * 0.8F,
				Dimens.scaleY((float) 240));
		this.godModePriceLabel.setTouchable(Touchable.disabled);
		this.godModePriceLabel.setAlignment(8);
		this.godModeGroup.addActor(this.godModePriceLabel);

		// Added once filled, so setPanelMode's visibility switch on this group covers all three
		// children.
		this.stage.addActor(this.godModeGroup);

		// Alert panel, shown in place of the right button
		this.stage.addActor(this.alertGroup);
		// Hidden by default. setPanelMode swaps it with godModeGroup.
		this.alertGroup.setVisible(false);

		Image alertPanel = new Image(Assets.getInstance().alertPanelRegion);
		alertPanel.setPosition(Dimens.scaleX((float) 670), Dimens.scaleY((float) 250));
		this.alertGroup.addActor(alertPanel);

		this.alertCounter = new NumberDisplay(Assets.getInstance().numberAtlas.findRegion("num05"), 1);
        // Placed at the panel's centre and 13 scaled units lower.
        this.alertCounter.setPosition(alertPanel.getX() + alertPanel.getWidth() / 2.0F,
                            alertPanel.getY() + alertPanel.getHeight() / 2.0F - Dimens.scaleY((float) 13));
		// Shows 30 until setAlertValue first changes it.
		this.alertCounter.setValue(30.0F);
		this.alertCounter.setScale(0.9F);
		this.alertGroup.addActor(this.alertCounter);

		// Starts both labels at the first price tier. Each setter also refreshes its currency
		// counter.
		setItemPrice(Channels.itemPrices[0]);
		setGodModePrice(Channels.godModePrices[0]);

		// update looks these two labels up by the names set here whenever Settings.debug is on,
		// and casts them to Label.
		if (Settings.debug) {
			Label fpsLabel = new Label("fps: 0", new LabelStyle(Assets.getInstance().font, Color.WHITE));
			fpsLabel.setName("fps");
			fpsLabel.setPosition(Dimens.scaleX((float) 400), 0);
			this.stage.addActor(fpsLabel);

			Label memLabel = new Label("0/0", new LabelStyle(Assets.getInstance().font, Color.WHITE));
			memLabel.setName("memory");
			memLabel.setPosition(this.stage.getWidth() - Dimens.scaleX((float) 80), 0);
			this.stage.addActor(memLabel);
		}

		this.stage.addActor(this.bonusGroup);

		Image bonusGemIcon = new Image(Assets.getInstance().gemRegion);
		bonusGemIcon.setPosition(Dimens.scaleX((float) 576), Dimens.scaleY((float) 58));
		bonusGemIcon.setScale(0.6F);
		this.bonusGroup.addActor(bonusGemIcon);

		this.bonusLabel = new Label("100", new LabelStyle(Assets.getInstance().font, Color.RED));
		this.bonusLabel.setPosition(bonusGemIcon.getX() + bonusGemIcon.getWidth() * 0.7F,
				Dimens.scaleY((float) 55));
		this.bonusLabel.setTouchable(Touchable.disabled);
		this.bonusLabel.setAlignment(8);
		this.bonusGroup.addActor(this.bonusLabel);
		// Hidden until setBonusVisible(true). Its children were already added, so they hide with
		// it.
		this.bonusGroup.setVisible(false);

		// Public so other code can show it. It sits at the same spot as the warning image, and
		// setPanelMode(false) hides it.
		this.bannerIcon = new Image(Assets.getInstance().bannerRegion);
		this.bannerIcon.setPosition(610, 320);
		this.stage.addActor(this.bannerIcon);
		this.bannerIcon.setVisible(false);

		// Target practice shows its play time at the top centre.
		if (Channels.mode == 1) {
			// Created only in mode 1. In other modes it stays null, and update touches it only
			// under the same mode check.
			this.scoreCounter = new NumberDisplay(Assets.getInstance().numberAtlas.findRegion("num02"), 8);
			this.scoreCounter.setPosition(this.stage.getWidth() / 2.0F, cursorY - Dimens.scaleY((float) 50));
			this.stage.addActor(this.scoreCounter);
		}

		// Added last, so scene2d draws the tutorial banners after, and therefore over, every
		// earlier actor.
		this.stage.addActor(this.bannerLayer);
	}

	/**
	 * Re-reads both stores. Call it after any code changes the coin or diamond totals outside the
	 * price setters.
	 */
	public final void refreshCounters() {
		this.gemCounter.setValue(GameProgress.diamondStore.get());
		this.coinCounter.setValue(GameProgress.coinStore.get());
	}

	/**
	 * Updates only the number. Whether the alert panel is visible is decided by setPanelMode.
	 */
	public final void setAlertValue(int value) {
		this.alertCounter.setValue(value);
	}

	/**
	 * Passing true swaps the god-mode button group for the alert panel. Passing false restores the
	 * button and also hides the banner icon.
	 */
	public final void setPanelMode(boolean enableAlert) {

		this.godModeGroup.setVisible(!enableAlert);
		this.alertGroup.setVisible(enableAlert);
		if (!enableAlert)
			this.bannerIcon.setVisible(false);
	}

	/**
	 * Frame counter for the low-life blink. It runs from 0 to 21 and then wraps back to 0.
	 */
	private int blinkTick;

	/**
	 * Must be called once per frame. The blink timing counts calls, not seconds.
	 */
	public final void update() {

		int currentLives = this.game.player.lives.get();
		float bulletCount = this.game.player.gun.bullets;
		int bombCount = this.game.player.bombs.get();
		this.lifeCounter.setValue(currentLives);

		// At one life, both the counter and the icon show while blinkTick is 0 to 10 and hide
		// while it is 11 to 21. Each phase is therefore 11 calls long, and a full blink cycle is
		// 22 calls.
		if (currentLives == 1) {
			this.lifeCounter.setVisible(this.blinkTick <= 10 == true);
		} else {
			this.lifeCounter.setVisible(true);
		}

		this.bulletCounter.setValue(bulletCount);
		this.bombCounter.setValue(bombCount);

		if (currentLives == 1) {
			this.lifeIcon.setVisible(this.blinkTick <= 10 == true);
		} else {
			this.lifeIcon.setVisible(true);
		}

		// At 21 the check fails and the counter resets to 0 instead of becoming 22, which keeps
		// the cycle at 22 values.
		if (this.blinkTick > 20) {
			this.blinkTick = 0;
		} else {
			this.blinkTick++;
		}

		// In game mode 1 the score counter shows play time. It stops updating while the practice
		// result shows.
		if (Channels.mode == 1) {
			if (this.game.state != this.game.statePracticeResult) {
				this.scoreCounter.setValue(this.game.elapsed);
			}
		}

		// These casts rely on the labels the constructor adds under the same debug flag.
		if (Settings.debug) {
			((Label) this.stage.getRoot().findActor("fps")).setText("fps: "
					+ Gdx.graphics.getFramesPerSecond());
			((Label) this.stage.getRoot().findActor("memory")).setText((int) GameController.instance
					.usedMemory() + "/" + (int) GameController.instance.maxMemory());
		}

		// Controls update first, so the stage draws their latest state. act then advances actions
		// by this frame's delta, and the results show on the next draw.
		this.controller.update();
		this.controller.skillBar.update();
		this.stage.draw();
		this.stage.act(Gdx.graphics.getDeltaTime());
	}

	/**
	 * Items are paid in coins (GameScene.buyRandomItem), so the coin total is refreshed along with
	 * the price.
	 */
	public final void setItemPrice(int value) {
		// The price is shown as plain integer text.
		this.itemPriceLabel.setText("" + value);
		this.coinCounter.setValue(GameProgress.coinStore.get());
	}

	public final void setBonusVisible(boolean visible) {
		this.bonusGroup.setVisible(visible);
	}

	/**
	 * Gun-god mode is paid in diamonds (GameScene.activateGodMode), so the diamond total is
	 * refreshed along with the price.
	 */
	public final void setGodModePrice(int value) {
		this.godModePriceLabel.setText("" + value);
		this.gemCounter.setValue(GameProgress.diamondStore.get());
	}

	/**
	 * Any previous warning and its timer are cleared first, so repeated calls never stack overlays
	 * or countdowns. Calling it with false only clears them.
	 */
	public final void showWarning(boolean show) {
		if (this.warningImage != null) {
			this.warningImage.remove();
		}

		if (this.warningTimer != null) {
			this.warningTimer.cancel();
			this.warningTimer = null;
		}

		if (show) {
			this.warningImage = new Image(Assets.getInstance().warningRegion);
			this.warningImage.setPosition(610, 320);
			this.stage.addActor(this.warningImage);

			// A count of -1 repeats forever. Each 1.0-second cycle snaps alpha to 1, bobs up and
			// down 10 units twice at 0.2 seconds per move, then fades out over 0.2 seconds.
			RepeatAction repeatAction = Actions.repeat(-1, Actions.sequence(
					Actions.alpha(1.0F),
					Actions.moveBy(0.0F, 10.0F, 0.2F),
					Actions.moveBy(0.0F, -10.0F, 0.2F),
					Actions.moveBy(0.0F, 10.0F, 0.2F),
					Actions.moveBy(0.0F, -10.0F, 0.2F),
					Actions.alpha(0.0F, 0.2F)));

			this.warningImage.addAction(repeatAction);
			// CountDownTimer delivers its callbacks through an Android Handler, so the timer is
			// created on the main thread rather than on the render thread.
			MainActivity.activity.runOnUiThread(new StartWarningTimerRunnable(this));
		}
	}

	/**
	 * Same clear-then-recreate pattern as showWarning, with its countdown started through
	 * StartAlertTimerRunnable.
	 */
	public final void showAlert(boolean show) {

		if (this.alertEffect != null) {
			this.alertEffect.remove();
		}

		if (this.alertTimer != null) {
			this.alertTimer.cancel();
			this.alertTimer = null;
		}

		if (show) {
			this.alertEffect = new AlertEffect();
			// Centres the square effect on the god-mode button. The position is the button's
			// centre minus half the effect size on each axis.
			this.alertEffect.setPosition(this.godModeButton.getX() + this.godModeButton.getWidth() / 2.0F - this.alertEffect.getSize()
										/ 2.0F, this.godModeButton.getY() + this.godModeButton.getHeight() / 2.0F - this.alertEffect.getSize() / 2.0F);

			this.stage.addActor(this.alertEffect);

			MainActivity.activity.runOnUiThread(new StartAlertTimerRunnable(this));
		}
	}

}
