/*
 * Plays target practice from the main menu through its level lobby into a GameScene, shoots every
 * target of each wave, and checks the result panel, the saved best time and the next button.
 * count() finds images of a given region on the result panel and hands back the last one for
 * tapping. The @After hook reuses GameSceneTest's restore so the statics changed here are reset.
 */
package app.game.round;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.Assets;
import app.game.Channels;
import app.game.GameProgress;
import app.game.GameScene;
import app.game.SaveManager;
import app.game.Settings;
import app.game.config.Progress;
import app.game.entity.Role;
import app.game.screen.ResultScreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

/** Target practice (mode 1) from the menu's entry and its lobby to the result panel and the next level. */
@RunWith(GdxRobolectricTestRunner.class)
public class RoundScreenTest {
	/** The images of the result panel showing the given region. */
	static int count(ResultScreen r, Object region, Image[] found) {
		// Only the children of stage actor 1, the panel group, are scanned. The region is compared
		// by identity, and found[0] ends on the last match.
		int n = 0;
		for (Actor a : ((Group) r.stage.getActors().get(1)).getChildren())
			if (a instanceof Image && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == region) {
				found[0] = (Image) a;
				n++;
			}
		return n;
	}

	@After
	public void restore() {
		new app.game.GameSceneTest().restore();
	}

	@Test
	public void wavesEndInTheResultPanelAndNextOpensLevelTwo() {
		Device d = Device.start().settle();
		Arrays.fill(Channels.bestTimes, 0); // statics and saves outlive a test
		SaveManager.saveRecords();
		Channels.currentLevel = 1;
		Settings.showRewardBanner = true;
		d.tap(400, 198).settle(); // the menu's target practice
		assertTrue(d.app().getScreen() instanceof RoundScreen);
		// The lobby offers 16 levels, and "16" is the label of the last one.
		assertEquals(16, Channels.bestTimes.length);
		assertTrue(d.label("16") != null);
		d.tap(640, 70).settle(); // play level 1
		GameScene g = (GameScene) d.app().getScreen();
		assertEquals(1, Channels.mode);

		// pause freezes the clock in mode 1 too
		d.tap(750, 435);
		assertEquals(g.statePaused, g.state);
		float t = g.elapsed;
		d.frames(10);
		assertEquals(t, g.elapsed, 0);
		d.tap(g.controller.resumeButton);

		// Each wave hits every enemy once, and three frames let waveIndex move on by one. toArray
		// gives a copy, so the loop is not disturbed if the hits change the group.
		for (int wave = 0; wave < Progress.targetWaves.length; wave++) {
			assertEquals(wave, g.waveIndex);
			assertTrue(Channels.enemyRoles.getChildren().size > 0);
			for (Actor a : Channels.enemyRoles.getChildren().toArray())
				((Role) a).hit(0, 1, 0, null);
			d.frames(3);
		}
		assertEquals(g.statePracticeResult, g.state);
		ResultScreen r = g.outro;
		assertTrue(g.elapsed > t);
		// The first clear sets a best time no larger than the round's elapsed time.
		assertTrue(Channels.bestTimes[0] > 0 && Channels.bestTimes[0] <= g.elapsed);
		Image[] found = new Image[1];
		assertEquals(3, count(r, Assets.getInstance().starRegion, found)); // well under 27 s

		// the record is kept only when beaten; stars by time (64, 43, 27)
		Channels.bestTimes[0] = 50;
		// Worked example for the thresholds: 70 is above 64, giving 0 stars, and it does not beat
		// 50, which stays. 30 lies between 27 and 43, giving 2 stars, and becomes the new best.
		g.elapsed = 70;
		assertEquals(0, count(new ResultScreen(g), Assets.getInstance().starRegion, found));
		assertEquals(50, Channels.bestTimes[0], 0);
		g.elapsed = 30;
		g.outro = r = new ResultScreen(g); // drawn, as GameScene does
		assertEquals(2, count(r, Assets.getInstance().starRegion, found));
		assertEquals(30, Channels.bestTimes[0], 0);
		// Zeroing the record in memory and then loading shows that the 30 was saved.
		Channels.bestTimes[0] = 0;
		SaveManager.loadProgress();
		assertEquals(30, Channels.bestTimes[0], 0);

		// next: the reward banner's 500 diamonds, then level 2
		int coins = GameProgress.coinStore.get(), diamonds = GameProgress.diamondStore.get();
		count(r, Assets.getInstance().nextButtonRegion, found);
		d.frames(1).tap(found[0]).settle();
		assertEquals(diamonds + 500, GameProgress.diamondStore.get());
		assertEquals(coins, GameProgress.coinStore.get());
		GameScene g2 = (GameScene) d.app().getScreen();
		assertTrue(g2 != g);
		assertEquals(2, Channels.currentLevel);
		assertEquals(2, Progress.level);
		assertNull(g2.outro);
		// quitting a round goes back to the lobby
		d.tap(750, 435).tap(g2.controller.quitButton).settle();
		assertTrue(d.app().getScreen() instanceof RoundScreen);
	}
}
