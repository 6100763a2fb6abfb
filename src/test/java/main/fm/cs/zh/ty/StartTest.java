/*
 * Boots the game activity under the custom Robolectric runner and checks two things: launching
 * ends on the main menu with its catalogs and play button loaded, and platform-bridge calls reach
 * the Android activity once a frame has run.
 */
package main.fm.cs.zh.ty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.WindowManager;

import app.game.Channels;
import app.game.core.GameController;
import app.game.data.Roles;
import app.ui.menu.MainMenuScreen;

import com.badlogic.gdx.audio.Sound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

@RunWith(GdxRobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchShowsTheMenuWithCatalogsLoaded() {
		Device d = Device.start().settle();
		assertTrue(d.app().getScreen() instanceof MainMenuScreen);
		// The pistol and rifle catalogs must hold exactly 8 and 23 entries, so indexes 7 and 22,
		// used in CarrierBillingTest, are their last.
		assertEquals(8, Channels.pistols.size());
		assertEquals(23, Channels.rifles.size());
		assertNotNull(Roles.data);
		assertTrue(Channels.sounds.get("click.mp3") instanceof Sound);
		assertTrue(d.describe().contains("image playButton"));
		// the phone's whole memory (kB / 1000), at least the heap the JVM may take
		assertTrue(GameController.platform.getTotalMemory() * 1000 * 1024 >= Runtime.getRuntime().maxMemory());
	}

	@Test
	public void messagesReachTheActivity() {
		Device d = Device.start();
		GameController.platform.showToast("hello");
		// frames(1) draws a frame and drains the main looper, so work posted from the game side
		// runs before the toast is read.
		d.frames(1);
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		GameController.platform.showInfo("notice");
		d.frames(1);
		assertEquals("notice", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The bit test checks only FLAG_KEEP_SCREEN_ON and ignores the window's other flags.
		MainActivity.sendState(true);
		d.frames(1);
		assertTrue((d.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}
}
