/*
 * Tests the ranking lobby (ResultScreen) reached from the menu's play button: ranking lists per
 * mode, level arrows, the shop overlay, the notice and home, matchmaking outcomes and the own
 * row's win percentage. lobby() sets the local counts and enters the lobby. match() and the
 * matchmaking test force a roll and startTime 1 so the wait ends within the next frames. network()
 * sets the device's active network. Scores and flags are static, so restore() resets them after
 * each test.
 */
package app.ui.results;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.game.Assets;
import app.game.Channels;
import app.game.GameProgress;
import app.game.GameScene;
import app.game.Settings;
import app.game.actor.item.GunItem;
import app.game.config.Progress;
import app.game.config.RemoteSwitch;
import app.game.core.GameController;
import app.game.data.Flags;
import app.ui.menu.MainMenuScreen;
import app.ui.menu.ShopScreen;
import app.ui.menu.ShopTest;
import app.ui.menu.WelcomeScreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zjxl.util.GameUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

/** The ranking lobby that the menu's Play opens. */
@RunWith(GdxRobolectricTestRunner.class)
public class LobbyTest {
	final Assets a = Assets.getInstance();

	/** The stand-in's sent scores and the flags set here outlive the test in this JVM. */
	@After
	public void restore() {
		GameUnit.scores.clear();
		Settings.tutorialDone = false;
		RemoteSwitch.enabled = true;
	}

	/** Menu -> Play -> the lobby, with the given local win and loss counts. */
	public static ResultScreen lobby(Device d, int won, int lost) {
		// A value of -1 leaves a count unset, which lets the lobby take the server's counts.
		Channels.winCount = won;
		Channels.lossCount = lost;
		// With tutorialDone false the menu skips its gift popup, so the tap on (130, 50) lands
		// straight in the lobby.
		Settings.tutorialDone = false;
		d.tap(130, 50).settle();
		return (ResultScreen) d.app().getScreen();
	}

	/** Taps OK and lets the matchmaking end with the roll given. */
	public static void match(Device d, ResultScreen s, int roll) {
		// (526, 122) is OK, and two frames start the processing. The roll and startTime 1 are then
		// set so the settles finish the matchmaking with that roll.
		d.tap(526, 122).frames(2);
		s.roll = roll;
		s.startTime = 1;
		d.settle().settle();
	}

	/** Wifi (true), mobile (false) or no network (null). */
	public static void network(Boolean wifi) {
		// null clears the active network; otherwise a connected network of wifi or mobile type is
		// set.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(wifi == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void lobbyListsRanksPerModeAndOpensLevelsShopNoticeAndHome() {
		Device d = Device.start().settle();
		// Board "2" gets Alpha with "1" and Beta with "0"; Alpha's row shows 100%.
		GameUnit.submitScore(d.activity, "2", "Alpha", "1");
		GameUnit.submitScore(d.activity, "2", "Beta", "0");
		GameProgress.pistolTest.set(3);
		GameProgress.saveWeaponTestIndex();
		ResultScreen s = lobby(d, -1, -1);
		// the trial pistol takes the equipped one's place
		assertEquals(Channels.pistols.get(3).name, s.itemSlotA.name);
		for (Actor g : s.root.getChildren())
			assertFalse(g instanceof GunItem && ((GunItem) g).name.equals(Channels.pistols.get(0).name));
		// mode 0: the list of board "2" arrives through the GameUnit stand-in
		assertNotNull(d.label("Alpha"));
		assertNotNull(d.label("100%"));
		assertNotNull(d.label("Beta"));
		// mode 1: only the own row (board "1"), named by the GameUnit user
		d.tap(240, 400).settle();
		assertEquals(1, s.mode);
		assertNull(d.label("Alpha"));
		assertNotNull(d.label(a.rankingTitle));
		assertNotNull(d.label(GameController.rankingClient.getUserName()));
		d.tap(480, 43).settle(); // retry keeps the mode
		assertEquals(1, s.mode);
		d.tap(125, 400).settle();
		assertEquals(0, s.mode);
		assertNotNull(d.label("Alpha"));

		// level arrows, bounded at 1
		d.tap(742, 336).settle();
		assertEquals(2, Progress.level);
		assertEquals(Progress.levelNames[0], s.headerLabel.getText().toString());
		d.tap(468, 336).tap(468, 336).settle();
		assertEquals(1, Progress.level);

		// bottom slot -> rifle tab; equipping an owned rifle rebuilds the slot
		Flags.rifleOwned[3] = true;
		GameProgress.resetWeaponTest();
		d.tap(687, 122).settle();
		assertTrue(s.overlay instanceof ShopScreen);
		assertNotNull(d.label(Channels.rifles.get(0).name));
		assertNull(s.itemSlotB);
		d.tap(ShopTest.items(d).get(3)).settle();
		d.tap(d.image(a.equipButton)).settle();
		assertEquals(3, Channels.equippedRifle);
		assertNotNull(s.itemSlotB);
		assertEquals(Channels.rifles.elementAt(3).name, s.itemSlotB.name);
		d.tap(d.image(a.backButton)).settle();

		// about -> the carrier's notice; home -> menu
		d.tap(526, 218).settle();
		assertNotNull(d.label(a.noticeText));
		d.tap(d.image(a.acceptIcon)).settle();
		assertNull(d.label(a.noticeText));
		d.tap(35, 450).settle();
		assertTrue(d.app().getScreen() instanceof MainMenuScreen);
	}

	@Test
	public void matchmakingOutcomeFollowsRollNetworkAndRemoteSwitch() {
		Device d = Device.start().settle();
		ResultScreen s = lobby(d, -1, -1);
		// On mobile, OK sets startTime, thresholds {80, 86, 98, 100} and a delay of 4 to 10 s. The
		// table pairs rolls with the processing text each must show: 85 gives text 1, 90 text 2
		// and 99 text 4; each run sets startTime back to 0.
		network(false);
		d.tap(526, 122).frames(2);
		assertTrue(s.startTime > 0);
		assertArrayEquals(new int[] {80, 86, 98, 100}, s.thresholds);
		assertTrue(s.delayMillis >= 4000 && s.delayMillis <= 10000);
		assertNotNull(d.label(a.processingTexts[0]));
		int[][] rollToText = {{85, 1}, {90, 2}, {99, 4}};
		for (int[] r : rollToText) {
			ResultScreen.startProcessing(s);
			s.roll = r[0];
			s.startTime = 1;
			d.frames(2);
			assertEquals(0, s.startTime);
			assertNotNull("roll " + r[0], d.label(a.processingTexts[r[1]]));
		}
		// With the remote switch off, even roll 0 shows text 1 and the lobby stays current.
		RemoteSwitch.enabled = false;
		ResultScreen.startProcessing(s);
		s.roll = 0;
		s.startTime = 1;
		d.frames(2);
		assertTrue(d.app().getScreen() == s);
		assertNotNull(d.label(a.processingTexts[1]));
		RemoteSwitch.enabled = true;

		// on wifi the bound is 90: a roll of 85 starts the mode-4 game
		network(true);
		ResultScreen.startProcessing(s);
		// Wifi uses thresholds {90, 93, 98, 100} and a delay of 3 to 5 s. Roll 85 is below 90, so
		// the play count rises by one and a mode-4 game starts.
		assertArrayEquals(new int[] {90, 93, 98, 100}, s.thresholds);
		assertTrue(s.delayMillis >= 3000 && s.delayMillis <= 5000);
		int plays = Channels.playCount;
		s.roll = 85;
		s.startTime = 1;
		d.settle();
		assertEquals(plays + 1, Channels.playCount);
		assertTrue(d.app().getScreen() instanceof WelcomeScreen || d.app().getScreen() instanceof GameScene);
		assertEquals(4, Channels.mode);
	}

	@Test
	public void ownRowPercentAndServerCountsTakenOnlyWhileUnset() {
		Device d = Device.start().settle();
		String me = GameController.rankingClient.getUserName();
		// One win and two losses give 1 / (1 + 2) = 33%, and with both counts unset the row shows
		// 0%.
		ResultScreen s = lobby(d, 1, 2);
		ResultScreen.showMode(s, 1);
		d.frames(3);
		assertNotNull(d.label("33%"));
		Channels.winCount = Channels.lossCount = -1;
		ResultScreen.showMode(s, 1);
		d.frames(3);
		assertNotNull(d.label("0%"));

		// the server's row (rank set) replaces the header; unset local counts take its counts
		GameUnit.submitScore(d.activity, "1", me, "1");
		GameUnit.submitScore(d.activity, "1", me, "1");
		GameUnit.submitScore(d.activity, "1", me, "0");
		ResultScreen.showMode(s, 1);
		d.frames(3);
		assertEquals(2, Channels.winCount);
		assertEquals(1, Channels.lossCount);
		assertNotNull(d.label("66%"));
		// counts already held stay
		Channels.winCount = 5;
		Channels.lossCount = 5;
		// With both counts already set to 5, the server's row changes neither.
		ResultScreen.showMode(s, 1);
		d.frames(3);
		assertEquals(5, Channels.winCount);
		assertEquals(5, Channels.lossCount);
	}
}
