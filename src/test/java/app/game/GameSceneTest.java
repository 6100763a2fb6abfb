/*
 * Drives campaign levels through a simulated device. enterLevel writes progress past the tutorial
 * and taps from the start screen into level 1. The tests then touch the HUD with raw input events,
 * end lives through kill and read the game's statics and saves. Because statics and saves outlive
 * a test, each test ends in restore. touch, kill and restore are also reused by the tutorial and
 * online tests.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.actors.effects.AlertEffect;
import app.game.config.Progress;
import app.game.entity.Role;
import app.game.hub.LevelSelectScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import cn.egame.terminal.paysdk.EgamePay;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

/** A campaign level (mode 0) from the hub, its HUD, popups, pause and round end. */
@RunWith(GdxRobolectricTestRunner.class)
public class GameSceneTest {
	/** Leaves the statics and saves these tests touch as a first start has them: they outlive a test. */
	@After
	public void restore() {
		Settings.tutorial = true;
		Settings.tutorialDone = Channels.godMode = false;
		Channels.unlockedLevels = Channels.selectedLevel = Channels.currentLevel = 1;
		Channels.sceneCount = 0;
		Arrays.fill(Channels.levelRecords, 0);
		Arrays.fill(Channels.bestTimes, 0);
		// All three saves are written after the statics are reset, so a later test that loads from
		// disk gets the same values as the statics.
		SaveManager.saveSettings();
		SaveManager.saveProgress();
		SaveManager.saveRecords();
	}

	/** Boots to the hub as a player past the tutorial and plays the selected level. */
	static GameScene enterLevel(Device d) {
		// With both tutorial flags off the hub opens a plain level, which is why the tests can
		// assert that g.tutorial is null.
		Settings.tutorial = Settings.tutorialDone = Channels.godMode = false;
		Channels.unlockedLevels = Channels.selectedLevel = 1; // statics and saves outlive a test
		SaveManager.saveProgress();
		d.tap(390, 50).settle(); // start: the level-select hub
		d.tap(638, 51).settle(); // play
		// The cast fails at once if the taps led anywhere but a GameScene.
		return (GameScene) d.app().getScreen();
	}

	static void touch(boolean down, float x, float y) {
		// Turns the test's y-up coordinates into the input processor's y-down ones on a screen 480
		// high: y 150 becomes 330. Pointer and button are both 0.
		if (down) Gdx.input.getInputProcessor().touchDown((int) x, (int) (480 - y), 0, 0);
		else Gdx.input.getInputProcessor().touchUp((int) x, (int) (480 - y), 0, 0);
	}

	/** Takes every life of the role, waiting out each respawn. */
	static void kill(Device d, Role r) {
		// Lives are read again after every hit. A role with 3 lives takes three passes, and before
		// each hit the inner loop waits in steps of 5 frames until the role is active again, so
		// every hit lands on a live role.
		while (r.lives.get() > 0) {
			while (!r.isActive()) d.frames(5);
			// Each pass deals 10000 damage, then runs one frame so the scene can take the life
			// before the count is read.
			r.hit(0, 10000, 0, null);
			d.frames(1);
		}
	}

	@Test
	public void fightEndsTheRoundAndTheWonLevelOpensTheNext() {
		Device d = Device.start().settle();
		GameScene g = enterLevel(d);
		assertEquals(0, Channels.mode);
		assertNull(g.tutorial);
		assertEquals(1, Channels.enemyRoles.getChildren().size);
		Role enemy = (Role) Channels.enemyRoles.getChildren().get(0);
		g.player.setGodMode(true, true);

		// the joystick moves the player, up to the right end of the ground; the fire button shoots
		float x = g.player.getX();
		touch(true, 90, 150);
		// The drag from x 90 to x 150 pushes the joystick to the right; 480 - 150 is the same y
		// flip that touch applies.
		Gdx.input.getInputProcessor().touchDragged(150, 480 - 150, 0);
		d.settle();
		assertTrue(g.moved && g.player.getX() > x);
		d.settle().settle().settle().settle();
		touch(false, 150, 150);
		assertEquals(g.maxRight - g.player.getWidth() / 2, g.player.getX(), 0.01f);
		assertEquals(3, g.player.lives.get());
		touch(true, 720, 70);
		d.frames(20);
		assertTrue(g.fired && Channels.playerBullets.getChildren().size > 0);
		touch(false, 720, 70);

		kill(d, enemy);
		d.settle();
		assertEquals(g.stateRoundOver, g.state);
		assertTrue(g.intro.won);
		// won: level 2 unlocked and level 1's stars kept, saved
		Channels.unlockedLevels = 1;
		Channels.levelRecords[0] = 0;
		SaveManager.loadProgress();
		assertEquals(2, Channels.unlockedLevels);
		assertTrue(Channels.levelRecords[0] >= 1);

		// The next button replaces the scene with a new GameScene, and Progress.level becomes 2.
		d.tap(g.intro.nextButton).settle();
		GameScene g2 = (GameScene) d.app().getScreen();
		assertTrue(g2 != g);
		assertEquals(2, Progress.level);

		// lost: retry replays the same level, menu goes back to the hub showing the progress
		g2.player.lives.set(1);
		kill(d, g2.player);
		d.settle();
		assertFalse(g2.intro.won);
		assertNull(g2.intro.nextButton);
		d.tap(g2.intro.retryButton).settle();
		GameScene g3 = (GameScene) d.app().getScreen();
		assertEquals(2, Progress.level);
		g3.player.lives.set(1);
		kill(d, g3.player);
		d.settle();
		// as after winning level 15: the hub opens on level 16
		Channels.unlockedLevels = Channels.selectedLevel = 16;
		SaveManager.saveProgress();
		d.tap(g3.intro.menuButton).settle();
		assertTrue(d.app().getScreen() instanceof LevelSelectScreen);
		// The hub's text description must contain a star image, which shows that the saved record
		// reached the hub.
		assertTrue(d.describe().contains("image star at"));
		assertEquals(16, Progress.level);
		assertNotNull(d.label(Progress.texts[1]));
	}

	@Test
	public void hudBuysItemsAndGodModeByPriceTier() {
		Device d = Device.start().settle();
		GameScene g = enterLevel(d);
		// too few coins: a toast, nothing charged, the in-game shop opens
		GameProgress.addCoins(199);
		d.tap(105, 285);
		assertEquals("您的金币不够！", ShadowToast.getTextOfLatestToast());
		assertEquals(199, GameProgress.coinStore.get());
		// The failed buy pauses the round behind the shop popup, and closing the popup resumes
		// play.
		assertEquals(g.statePopupPaused, g.state);
		d.settle().tap(g.popup.closeButton);
		assertEquals(g.statePlaying, g.state);

		// enough: the tier's price, then the next tier's
		GameProgress.addCoins(1000);
		int items = Channels.items.getChildren().size;
		d.tap(105, 285).tap(105, 285);
		assertEquals(1000 - 200 - 300, GameProgress.coinStore.get());
		assertTrue(Channels.items.getChildren().size >= items + 1);

		// god mode: too few diamonds opens the shop; a paid claim there (300) retries the buy (10)
		GameProgress.addDiamonds(9);
		d.tap(705, 285);
		assertEquals("您的钻石不够！", ShadowToast.getTextOfLatestToast());
		assertFalse(Channels.godMode);
		// The test holds no field for the claim button, so it is found by its texture region among
		// the children of the popup root's second child; if several match, the last one is kept.
		Actor claim = null;
		for (Actor a : ((Group) g.popup.root.getChildren().get(1)).getChildren())
			if (((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == Assets.getInstance().rewardButton) claim = a;
		// PAID makes the claim's payment succeed; FAILED is set again right after, so no later
		// payment in this test succeeds.
		EgamePay.answer = EgamePay.PAID;
		d.settle().tap(claim).frames(3);
		EgamePay.answer = EgamePay.FAILED;
		assertTrue(Channels.godMode && g.player.isGodMode());
		assertEquals(299, GameProgress.diamondStore.get());
		d.tap(705, 285); // the countdown panel stands in its place now
		assertEquals(299, GameProgress.diamondStore.get());
		// the countdown (StartTimerTask) ends it
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		d.frames(2);
		assertFalse(Channels.godMode || g.player.isGodMode());
		GameProgress.addDiamonds(20);
		d.tap(705, 285);
		assertEquals(0, GameProgress.diamondStore.get());
	}

	/**
	 * True while any AlertEffect is among the HUD stage's top-level actors.
	 */
	static boolean hasAlert(GameScene g) {
		for (Actor a : g.hud.stage.getActors())
			if (a instanceof AlertEffect) return true;
		return false;
	}

	@Test
	public void lastLifeOpensThePopupAndPauseStopsByMode() {
		Device d = Device.start().settle();
		GameScene g = enterLevel(d);
		// pause: mode 0 freezes the round, resume plays on, quit goes to the hub
		d.tap(750, 435);
		assertEquals(g.statePaused, g.state);
		d.tap(g.controller.resumeButton);
		assertEquals(g.statePlaying, g.state);

		// down to the last life: the alert on the god-mode button and the popup
		g.player.lives.set(2);
		// Hits continue until the count leaves 2, so a frame where a hit takes no life only costs
		// another pass.
		while (g.player.lives.get() == 2) {
			g.player.hit(0, 10000, 0, null);
			d.frames(1);
		}
		d.frames(2);
		assertEquals(g.statePopupPaused, g.state);
		assertTrue(hasAlert(g));
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS); // its timer takes it off after 10 s
		assertFalse(hasAlert(g));
		d.tap(585, 170).frames(2); // accept: free god mode
		assertEquals(g.statePlaying, g.state);
		assertTrue(Channels.godMode && g.hud.bannerIcon.isVisible());

		// modes 3 and 4 keep the round running under the pause overlay
		Channels.mode = 4;
		g.pauseGame();
		assertEquals(g.statePausedOnline, g.state);
		Channels.mode = 0;
		Channels.sceneCount = 0; // no hub gift after this game
		d.tap(g.controller.quitButton).settle();
		assertTrue(d.app().getScreen() instanceof LevelSelectScreen);
		// quit while in god mode: the next round starts without it
		d.tap(638, 51).settle();
		assertFalse(Channels.godMode);
	}

	@Test
	public void leavingTheAppPausesOfflineRoundsOnly() {
		Device d = Device.start().settle();
		GameScene g = enterLevel(d);
		// In mode 0, leaving the app pauses the scene and gives input to the controller's stage,
		// so its resume button can be tapped.
		d.leave();
		assertEquals(g.statePaused, g.state);
		assertSame(g.controller.stage, Gdx.input.getInputProcessor());
		d.tap(g.controller.resumeButton);
		Channels.mode = 4; // online: the round runs on
		d.leave();
		Channels.mode = 0;
		// The mode is restored before the asserts, which only read what the online leave left
		// behind: play goes on and input stays on the HUD stage.
		assertEquals(g.statePlaying, g.state);
		assertSame(g.hud.stage, Gdx.input.getInputProcessor());
	}

	static void pick(Device d, GameScene g, int type) {
		// The item is spawned 10 above the player's position; ten frames give the scene time to
		// hand it to the player.
		GameScene.spawnItemAt(type, (int) g.player.getX(), (int) g.player.getY() + 10);
		d.frames(10);
	}

	@Test
	public void bulletsHitAndPickupsWorkByType() {
		Device d = Device.start().settle();
		GameScene g = enterLevel(d);
		g.player.setGodMode(true, true);
		d.settle(); // past the blink after a spawn
		Role enemy = (Role) Channels.enemyRoles.getChildren().get(0);
		enemy.place(g.player.getX() + 80, g.player.getY());
		g.player.setDirection(0);
		touch(true, 720, 70);
		d.frames(15);
		touch(false, 720, 70);
		// Either health below 100 or a lost life proves that a shot landed.
		assertTrue(enemy.health < 100 || enemy.lives.get() < 3);

		g.player.grenades.set(2);
		pick(d, g, 1);
		assertEquals(3, g.player.grenades.get()); // 2 + 3, capped at 3
		pick(d, g, 5);
		// Type 5 adds a life: 3 becomes 4.
		assertEquals(4, g.player.lives.get());
		pick(d, g, 0);
		assertTrue(g.player.gun.item.type != 0); // a rifle of the level's list
		// a clone only while the side has one active role
		pick(d, g, 7);
		assertEquals(2, Channels.playerRoles.getChildren().size);
		assertTrue(((Role) Channels.playerRoles.getChildren().get(1)).name.endsWith("*"));
		// A second clone pickup while two player roles exist adds no role, yet the item is still
		// taken, so items ends empty.
		pick(d, g, 7);
		assertEquals(2, Channels.playerRoles.getChildren().size);
		assertEquals(0, Channels.items.getChildren().size);

		// the weight ranges of the airdropped items and guns never overlap within 1..100
		for (List<?> weights : new List<?>[] {Channels.itemWeights, Channels.gunWeights})
			for (int roll = 1; roll <= 100; roll++) {
				// Counts, for the current roll, the {low, high} pairs that contain it, both ends
				// included. {1,40} and {41,100} pass, while {1,40} and {40,100} both hold 40 and
				// fail.
				int hits = 0;
				for (Object w : weights)
					if (roll >= ((int[]) w)[0] && roll <= ((int[]) w)[1]) hits++;
				assertTrue(hits <= 1);
			}
	}
}
