/*
 * Builds the gun-upgrade screen each time it is shown: a full-screen background group, a
 * GunUpgradePanel centred on the stage, and a GunScreen that keeps the gold counter and gold
 * button current. The first gun in the panel's grid is selected at once. When the mode is 3 and
 * the network session is connected, a button is added that moves to a WelcomeScreen wrapping a new
 * GameScene. render refreshes the counters every frame before drawing, and entering fades the
 * stage root in from transparent.
 */
package ui.gunupgrade;

import app.game.Assets;
import app.game.BaseScreen;
import app.game.Channels;
import app.game.GameScene;
import app.game.config.Progress;
import app.game.core.AudioManager;
import app.game.core.GameController;
import app.game.data.GameData;
import app.game.actor.item.GunItem;
import app.game.hub.GunScreen;
import app.game.menu.IdleController;
import app.game.util.TutorialHelper;
import app.ui.menu.MainMenuScreen;
import app.ui.menu.WelcomeScreen;

import main.fm.cs.zh.ty.GameApp;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Gun-upgrade screen: the menu background with the gun panel on top. Every way in (main menu,
 * message box, a LAN game's quit) starts from the main menu, so back returns there. With a LAN
 * peer connected it starts the LAN game.
 */
public final class GunUpgradeScreen extends BaseScreen {
	private Group		menu;
	GunUpgradePanel		panel;
	private GunScreen	counters;

	public GunUpgradeScreen(GameApp game) {
		super(new Stage(Channels.screenWidth, Channels.screenHeight, false), game, new TutorialHelper());
		enableBackKeyCatch();
	}

	@Override
	public void onShow() {
		menu = new Group();
		Image bg = new Image(Assets.getInstance().background);
		bg.setWidth(Channels.screenWidth);
		bg.setHeight(Channels.screenHeight);
		menu.addActor(bg);
		stage.addActor(menu);

		panel = new GunUpgradePanel(this, Channels.screenWidth / 2, Channels.screenHeight / 2);
		panel.setShown(true);
		// Built from the panel's own gold display and button, so it can only be made after the
		// panel exists.
		counters = new GunScreen(panel.goldDisplay, panel.goldButton);
		// the first gun starts picked, so confirm always has a gun
		if (panel.gunGrid.getChildren().size > 0) {
			panel.selectGun(0, (GunItem) panel.gunGrid.getChildren().get(0), panel.gunGrid);
		}
		// with the LAN peer connected the game starts here; both phones play level 1
		if (Channels.mode == 3 && GameController.network != null && GameController.network.isConnected()) {
			IdleController.button(stage, "开始对战", 0, Color.YELLOW).addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					AudioManager.play(Assets.getInstance().clickSound);
					// Level 1 and a reset GameData are set before the switch, so the LAN game does
					// not carry over the level or state of an earlier game.
					Progress.setLevel(1);
					GameData.reset();
					AudioManager.stopMusic();
					switchScreen(new WelcomeScreen(getScreenState(), new GameScene(getScreenState())), Actions.fadeOut(0.2f));
				}
			});
		}
	}

	/**
	 * The background menu takes touches only while the panel is hidden; it dims behind the panel.
	 */
	public void setMenuEnabled(boolean enabled) {
		menu.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
		menu.getColor().a = enabled ? 1f : 0.5f;
	}

	@Override
	public void render(float dt) {
		// gold counter, gold button and an open gold panel follow the wallet
		counters.detailPopup = panel.detailPopup;
		counters.refresh();
		super.render(dt);
	}

	void back() {
		// The 0.2 s fade-out runs before the main menu takes over.
		switchScreen(new MainMenuScreen(getScreenState()), Actions.fadeOut(0.2f));
	}

	@Override
	public void onLeave() {
	}

	@Override
	public void onEnter() {
		// The root alpha starts at 0 so the 0.2 s fade-in has something to fade from;
		// runThenEnableInput is handed that action.
		stage.getRoot().getColor().a = 0.0f;
		runThenEnableInput(Actions.fadeIn(0.2f));
	}
}
