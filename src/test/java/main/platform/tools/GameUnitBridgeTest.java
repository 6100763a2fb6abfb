/*
 * Drives the GameUnit bridge through GameController. Activation codes issued by GameUnit are
 * redeemed once each, score submissions reach GameUnit.scores, a ranking request fills the
 * player's row and the ranking table, and opening more games starts an activity with GameUnit's
 * action.
 */
package main.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.Channels;
import app.game.GameProgress;
import app.game.Settings;
import app.game.core.GameController;
import app.game.data.Flags;

import com.zjxl.util.GameUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

@RunWith(GdxRobolectricTestRunner.class)
public class GameUnitBridgeTest {
	@Test
	public void activationCodesGrantOnceAndRefuseOthers() {
		Device d = Device.start();
		int diamonds = GameProgress.diamondStore.get(), coins = GameProgress.coinStore.get();
		String code = GameUnit.issueActivationCode("money5000");
		// A "money5000" code must add 5000 diamonds and no coins, with a toast naming the amount.
		GameController.sdk.uploadActivationCode(code, "key");
		d.frames(2);
		assertEquals(diamonds + 5000, GameProgress.diamondStore.get());
		assertEquals(coins, GameProgress.coinStore.get());
		assertEquals("获得钻石：5000", ShadowToast.getTextOfLatestToast());

		GameController.sdk.uploadActivationCode(code, "key"); // used up
		d.frames(2);
		// Redeeming the same code again gives the invalid-code toast and leaves the balance as it
		// was.
		assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
		assertEquals(diamonds + 5000, GameProgress.diamondStore.get());

		GameController.sdk.uploadActivationCode(GameUnit.issueActivationCode("unlock"), "key");
		d.frames(2);
		// The unlock code opens the stages and the first rifle, and its dialog names INGRAM.
		assertTrue(Settings.stageUnlocked && Flags.rifleOwned[0]);
		assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("INGRAM"));

		GameController.sdk.uploadActivationCode(GameUnit.issueActivationCode("super"), "key");
		d.frames(2);
		// Balances add up over the test: the earlier 5000 plus the super code's 1000000.
		assertEquals(diamonds + 5000 + 1000000, GameProgress.diamondStore.get());
		assertEquals(coins, GameProgress.coinStore.get());
	}

	@Test
	public void scoresReachTheLobbyRanking() {
		Device d = Device.start().settle();
		GameController.social.setUserName("老王");
		assertEquals("老王", GameController.rankingClient.getUserName());
		// Counting from the current size keeps earlier submissions out of the check.
		int sent = GameUnit.scores.size();
		GameController.rankingClient.submitScore("tc", "老王", "1");
		GameController.rankingClient.submitScore("tc", "老王", "0");
		GameController.rankingClient.submitScore("tc", "小李", "0");
		d.frames(2);
		assertEquals(sent + 3, GameUnit.scores.size());
		GameController.rankingClient.requestTopScaleList("", "老王", "tc", "0", "100");
		d.frames(2);
		// The player's row is the name followed by four fixed strings; two distinct names were
		// submitted, so two rows are expected, with the other player second.
		assertEquals("[老王, 1, 1, 50.00, 1]", java.util.Arrays.toString(Channels.playerRanking));
		assertEquals(2, Channels.rankingRows.length);
		assertEquals("小李", Channels.rankingRows[1][0]);
	}

	@Test
	public void openMoreGameStartsTheMoreGamesActivity() {
		Device d = Device.start().settle();
		// openMoreGame must return 0 and start an activity with GameUnit.ACTION_MORE_GAME.
		assertEquals(0, GameController.moreGames.openMoreGame("8"));
		assertEquals(GameUnit.ACTION_MORE_GAME, Shadows.shadowOf(d.activity).getNextStartedActivity().getAction());
	}
}
