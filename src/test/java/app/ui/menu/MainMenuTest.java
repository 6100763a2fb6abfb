/*
 * Exercises the main menu on a simulated device: the play and campaign routes, sharing and name
 * input, the daily rate prompt, tutorial paging, settings, and the corner, bar and gun icons.
 * Controls are tapped through tap() at the fixed points declared at the top. image() finds a
 * visible image by atlas region name. nextIntent() pops the next started activity, so each call
 * uses up one intent. Settings a test changes are put back at its end because they carry over to
 * later tests.
 */
package app.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.game.Assets;
import app.game.Channels;
import app.game.SaveManager;
import app.game.Settings;
import app.game.core.AudioManager;
import app.game.core.GameController;
import app.game.hub.LevelSelectScreen;
import app.ui.results.ResultScreen;
import ui.gunupgrade.GunUpgradeScreen;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zjxl.util.GameUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

@RunWith(GdxRobolectricTestRunner.class)
public class MainMenuTest {
	// menu controls as MainMenuScreen places them (stage coordinates, centres)
	static final float[] PLAY = {130, 50}, CAMPAIGN = {390, 50}, GUN = {556, 41}, SHARE = {605, 41}, NAME = {654, 41},
			TUTORIAL = {703, 41}, SETTINGS = {752, 41}, CORNER = {768, 448}, BAR = {792, 92};

	/**
	 * Returns the device so calls can be chained.
	 */
	static Device tap(Device d, float[] at) {
		return d.tap(at[0], at[1]);
	}

	/** The visible image showing the named region, or null. */
	static Actor image(Device d, String region) {
		// Only images drawn from an AtlasRegion can match, and the first match in visible order is
		// returned.
		for (Actor a : d.visible())
			if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable) {
				Object r = ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion();
				if (r instanceof AtlasRegion && ((AtlasRegion) r).name.equals(region)) return a;
			}
		return null;
	}

	static Intent nextIntent(Device d) {
		// getNextStartedActivity removes the intent it returns, which is why tests call this once
		// to drain older intents before a tap.
		return Shadows.shadowOf(d.activity).getNextStartedActivity();
	}

	@Test
	public void campaignAndOnlineButtonsLeadToTheirModes() {
		// tutorial not done -> straight to the hub in mode 0
		Settings.tutorialDone = false;
		// A new device is started for each case so the menu reads the changed tutorialDone flag.
		Device d = Device.start().settle();
		tap(d, CAMPAIGN).settle();
		assertEquals(0, Channels.mode);
		assertTrue(d.app().getScreen() instanceof LevelSelectScreen);

		// tutorial done -> the gift popup first, closing it enters the ranking lobby in mode 4
		Settings.tutorialDone = true;
		d = Device.start().settle();
		tap(d, PLAY).settle();
		assertEquals(4, Channels.mode);
		assertTrue(d.app().getScreen() instanceof MainMenuScreen);
		Actor close = image(d, "closeIcon");
		assertNotNull("gift popup", close);
		d.tap(close).settle();
		assertTrue(d.app().getScreen() instanceof ResultScreen);
		// Reset because the flag is static and outlives the test.
		Settings.tutorialDone = false;
	}

	@Test
	public void shareAndNameInput() {
		// The language is set to Chinese so the Chinese share text is the one checked. The share
		// button starts a chooser that wraps a send intent.
		Settings.language = "zh";
		Device d = Device.start().settle();
		// the share text reaches a share intent
		tap(d, SHARE);
		Intent chooser = nextIntent(d);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("打枪游戏"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(GameController.platform.getAppName()));

		// empty -> message 0, invalid (too long, space, sign) -> message 1, valid -> saved, message 3
		String[] texts = Assets.get().nameInputTexts;
		// Each tap on the name control opens the input, and type() submits the text.
		tap(d, NAME).type("");
		assertEquals(texts[0], ShadowToast.getTextOfLatestToast());
		for (String bad : new String[] {"abcdefghi", "a b", "ab!"}) {
			tap(d, NAME).type(bad);
			// The bad input is passed as the assert message so a failure names it.
			assertEquals(bad, texts[1], ShadowToast.getTextOfLatestToast());
		}
		// The name differs beforehand, so the change below can be seen. "Ab12345_" (8 characters)
		// is accepted and "abcdefghi" (9) is refused.
		assertFalse("玩家_1".equals(GameUnit.getUserName()));
		tap(d, NAME).type("玩家_1");
		assertEquals(texts[3], ShadowToast.getTextOfLatestToast());
		assertEquals("玩家_1", GameUnit.getUserName());
		tap(d, NAME).type("Ab12345_");
		assertEquals("Ab12345_", GameUnit.getUserName());
	}

	@Test
	public void rateDialogOnceADayWhileUnrated() {
		// The first start has no saved time yet, so no dialog appears.
		Device d = Device.start().settle();
		// the first start only starts the day count
		assertNull(image(d, "acceptIcon"));
		Preferences rate = SaveManager.getPrefs(".rate");
		// 86400 * 1000 ms is one day, and one more second puts the stored time past it; the value
		// stays within int range before widening to long.
		rate.putLong("lastRateTime", System.currentTimeMillis() - 86400 * 1000 - 1000);
		rate.flush();
		d.app().setScreen(new MainMenuScreen(d.app()));
		d.settle();
		assertNotNull("rate dialog after a day", image(d, "acceptIcon"));
		// declined: not again the same day
		d.tap(image(d, "declineIcon")).frames(2);
		assertNull(image(d, "acceptIcon"));
		d.app().setScreen(new MainMenuScreen(d.app()));
		d.settle();
		assertNull(image(d, "acceptIcon"));

		// a day later again; confirm opens the market link and ends the asking
		rate.putLong("lastRateTime", System.currentTimeMillis() - 2 * 86400 * 1000);
		rate.flush();
		d.app().setScreen(new MainMenuScreen(d.app()));
		d.settle();
		// Drains older intents so the next one is the market's.
		nextIntent(d);
		d.tap(image(d, "acceptIcon")).frames(2);
		Intent market = nextIntent(d);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + d.activity.getPackageName(), market.getDataString());
		assertNull(image(d, "acceptIcon"));
		// The time is moved back two days again, so the missing dialog comes from the accept, not
		// from the day rule.
		rate.putLong("lastRateTime", System.currentTimeMillis() - 2 * 86400 * 1000);
		rate.flush();
		d.app().setScreen(new MainMenuScreen(d.app()));
		d.settle();
		assertNull("rated: never again", image(d, "acceptIcon"));
	}

	@Test
	public void tutorialPagesCycleBothWaysAndSkip() {
		Device d = Device.start().settle();
		tap(d, TUTORIAL).settle();
		assertTrue(d.app().getScreen() instanceof TutorialScreen);
		String[] pages = {Assets.get().tutorialTexts[0], Assets.get().tutorialTexts[1], Assets.get().tutorialLastText};
		// next: 0 -> 1 -> 2 -> 0 -> 1, then previous: 1 -> 0 -> 2
		int[] steps = {1, 1, 1, 1, -1, -1};
		int page = 0;
		assertNotNull(d.label(pages[0]));
		for (int step : steps) {
			d.tap(step > 0 ? 770 : 30, 280);
			assertNull(d.label(pages[page]));
			page = (page + 3 + step) % 3;
			assertNotNull(d.label(pages[page]));
		}
		// (60, 442) is the skip button.
		d.tap(60, 442).settle();
		assertTrue(d.app().getScreen() instanceof MainMenuScreen);
	}

	@Test
	public void settingsChangeSoundAndLanguageAndAreSaved() {
		Settings.language = "zh";
		float volume = 0.8f;
		// At volume 0.8 the sound label reads on. (400, 290) turns sound off (volume 0), and (400,
		// 190) switches to English and relabels both rows.
		AudioManager.setVolume(volume);
		Device d = Device.start().settle();
		tap(d, SETTINGS).settle();
		assertTrue(d.app().getScreen() instanceof SettingsScreen);
		assertNotNull(d.label("声音：开"));
		d.tap(400, 290);
		assertEquals(0f, AudioManager.volume, 0f);
		assertNotNull(d.label("声音：关"));
		d.tap(400, 190);
		assertEquals("en", Settings.language);
		assertNotNull(d.label("Sound: OFF"));
		assertNotNull(d.label("Language: English"));
		// saved: a load brings them back
		Settings.language = "zh";
		AudioManager.setVolume(volume);
		SaveManager.loadSettings();
		assertEquals("en", Settings.language);
		assertEquals(0f, AudioManager.volume, 0f);
		d.tap(50, 453).settle();
		assertTrue(d.app().getScreen() instanceof MainMenuScreen);
		// Puts both values back because they outlive the test.
		Settings.language = "zh";
		AudioManager.setVolume(volume);
	}

	@Test
	public void iconsStartupTaskAndPendingNotice() {
		// The notice and the fire effect are set before Device.start so the menu's startup sees
		// them. Background.instance is nulled so the assertNotNull proves the menu created it.
		Channels.noticePending = true;
		GameUnit.notices.put(Channels.channelId, "今日公告");
		Settings.showFireEffect = true;
		Background.instance = null;
		Device d = Device.start();
		// the one-shot fire effect flashes and fades; the startup task shows the pending notice
		assertNotNull(Background.instance);
		// After two settles the effect has ended, which clears both the instance and the flag; the
		// startup task has shown the notice dialog and cleared noticePending.
		d.settle().settle();
		assertNull(Background.instance);
		assertFalse(Settings.showFireEffect);
		assertEquals("今日公告", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(Channels.noticePending);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		GameUnit.notices.remove(Channels.channelId);
		MainMenuScreen menu = (MainMenuScreen) d.app().getScreen();
		// The version label must be "V" followed by a digit.
		assertTrue(d.label("V").getText().toString().matches("V\\d.*"));
		// bottom bar: more games
		nextIntent(d);
		tap(d, BAR);
		assertEquals(GameUnit.ACTION_MORE_GAME, nextIntent(d).getAction());
		// corner icon: the purchase panel
		tap(d, CORNER);
		assertTrue(menu.shopPanel.root.isVisible());
		menu.shopPanel.setActive(false);
		// gun icon: the gun-upgrade screen
		tap(d, GUN).settle();
		assertTrue(d.app().getScreen() instanceof GunUpgradeScreen);
		// remote switch off: the game closes itself
		GameUnit.config.put("lg_android_isDxOpen", "false");
		d.app().setScreen(new MainMenuScreen(d.app()));
		GameUnit.config.remove("lg_android_isDxOpen");
		assertTrue(d.activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
