/*
 * Plays the mode-4 online battle that the lobby starts, reusing LobbyTest to set up the network
 * and the match, and GameSceneTest.kill to end rounds. The game's random draws are steered by
 * reseeding GameController's static rnd, so the test can choose a short lag, a long lag or a
 * leaving opponent in turn. lastLagCheckTime is zeroed before an update to force a roll. Lobby
 * state and the sub-mode are put back after each test.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.game.core.GameController;
import app.game.entity.Role;
import app.ui.results.LobbyTest;
import app.ui.results.ResultScreen;

import com.zjxl.util.GameUnit;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

/** The online battle (mode 4) that the lobby's OK starts. */
@RunWith(GdxRobolectricTestRunner.class)
public class OnlineBattleTest {
	final Assets a = Assets.getInstance();

	@After
	public void restore() {
		new LobbyTest().restore();
		Channels.subMode = 0;
	}

	static GameScene match(Device d, int subMode) {
		Settings.tutorial = false;
		Channels.subMode = subMode;
		LobbyTest.network(true);
		LobbyTest.match(d, LobbyTest.lobby(d, -1, -1), 0);
		return (GameScene) d.app().getScreen();
	}

	/** Seeds the game's random so that its next draws of random(0, 100) pass the given tests. */
	static void seed(java.util.function.IntPredicate... draws) throws Exception {
		// rnd is private and static, so reflection reads it with a null target, and the Random
		// object the game draws from is reseeded in place.
		Field f = GameController.class.getDeclaredField("rnd");
		f.setAccessible(true);
		// Tries seeds from 0 upward. For each seed a fresh Random replays one nextInt(101) draw
		// per test, giving values 0 to 100 like random(0, 100), and the first seed whose draws all
		// pass is applied. The result only holds if the game makes exactly these draws, in this
		// order.
		for (long s = 0;; s++) {
			Random r = new Random(s);
			boolean ok = true;
			for (java.util.function.IntPredicate p : draws) ok &= p.test(r.nextInt(101));
			if (ok) {
				((Random) f.get(null)).setSeed(s);
				return;
			}
		}
	}

	@Test
	public void wonMatchCountsOnceSubmitsAndShowsInTheLobby() {
		Device d = Device.start().settle();
		String me = GameController.rankingClient.getUserName();
		GameScene g = match(d, 0);
		assertEquals(4, Channels.mode);
		assertEquals(me, g.player.name);
		assertTrue(Channels.enemyRoles.getChildren().size > 0);
		for (int i = 0; i < Channels.enemyRoles.getChildren().size; i++) {
			String name = ((Role) Channels.enemyRoles.getChildren().get(i)).name;
			assertTrue(name, name.length() > 0 && !name.startsWith(Channels.botName));
		}
		g.player.setGodMode(true, true);
		// Waits in steps of 5 frames until the first opponent is active before the kills start.
		while (Channels.enemyRoles.getChildren().size > 0 && !((Role) Channels.enemyRoles.getChildren().get(0)).isActive())
			d.frames(5);
		for (int i = 0; i < Channels.enemyRoles.getChildren().size; i++)
			GameSceneTest.kill(d, (Role) Channels.enemyRoles.getChildren().get(i));
		d.settle().settle();
		assertTrue(g.intro.won);
		assertEquals(1, Channels.winCount);
		assertEquals(-Stats.unsetValue, Channels.lossCount);
		assertArrayEquals(new String[] {"2", me, "1"}, GameUnit.scores.get(GameUnit.scores.size() - 1));
		// The number of submitted score rows after the win; a further settle must add no row and
		// leave winCount at 1, so the win is counted and submitted once.
		int sent = GameUnit.scores.size();
		d.settle();
		assertEquals(1, Channels.winCount);
		assertEquals(sent, GameUnit.scores.size());

		// quit -> the lobby: its list holds the own row; the result message and gift show once
		Channels.sessionCount = 1;
		Settings.pendingResultMessage = true;
		d.tap(g.intro.menuButton).settle().settle();
		assertTrue(d.app().getScreen() instanceof ResultScreen);
		assertNotNull(d.label(me));
		assertNotNull(d.label(a.resultMessageParts[0]));
		assertTrue(!Settings.pendingResultMessage);
		assertNotNull(d.image(a.rewardButton));
	}

	@Test
	public void lagLeaverAndNoNetworkRolls() throws Exception {
		Device d = Device.start().settle();
		GameScene g = match(d, 2);
		// sub-mode 2: a computer-run ally on the player's side
		assertEquals(2, Channels.playerRoles.getChildren().size);
		assertTrue(!((Role) Channels.playerRoles.getChildren().get(1)).controlled);
		g.player.setGodMode(true, true);
		// a roll under 5 pauses play; a second roll of 15 or more makes it short: play goes on
		seed(v -> v < 5, v -> v >= 15);
		// A last check time of 0 makes the next update roll, since far more than 10 s have passed.
		g.lastLagCheckTime = 0;
		g.update();
		// Running the main looper delivers the toast posted for the lag.
		ShadowLooper.idleMainLooper();
		assertEquals(g.stateLag, g.state);
		assertEquals(a.messages[5], ShadowToast.getTextOfLatestToast());
		g.lastLagCheckTime = 0;
		g.update();
		assertEquals(g.statePlaying, g.state);
		// a long pause opens the menu
		seed(v -> v < 5, v -> v < 15);
		g.lastLagCheckTime = 0;
		g.update();
		g.lastLagCheckTime = 0;
		g.update();
		assertEquals(g.stateMenu, g.state);
		g.state = g.statePlaying;
		// within 10 s of the last roll nothing is rolled
		seed(v -> v < 5);
		// Set 9 s back, inside the 10 s gap, so this update draws nothing, even though the seed
		// would pause play.
		g.lastLagCheckTime = System.currentTimeMillis() - 9000;
		g.update();
		assertEquals(g.statePlaying, g.state);

		// no network: the menu; leaving the app: the menu
		LobbyTest.network(null);
		g.update();
		assertEquals(g.stateMenu, g.state);
		LobbyTest.network(true);
		g.state = g.statePlaying;
		g.onStop();
		assertEquals(g.stateMenu, g.state);

		// a roll above 96 makes an opponent leave
		g.state = g.statePlaying;
		int enemies = Channels.enemyRoles.getChildren().size;
		// A draw from 97 to 100 removes one opponent; once the looper runs, the toast ends with
		// the leave message.
		seed(v -> v > 96);
		g.lastLagCheckTime = 0;
		g.update();
		ShadowLooper.idleMainLooper();
		assertEquals(enemies - 1, Channels.enemyRoles.getChildren().size);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(a.messages[6]));
	}
}
