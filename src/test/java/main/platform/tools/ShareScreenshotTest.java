/*
 * Goes from the menu to the ranking lobby and taps share. It then checks that a chooser titled
 * "分享到" wraps a PNG send intent whose stream file is not empty.
 */
package main.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

@RunWith(GdxRobolectricTestRunner.class)
public class ShareScreenshotTest {
	@Test
	public void lobbyShareSendsTheScreenshotThroughAChooser() throws Exception {
		Device d = Device.start().settle();
		d.tap(130, 50).settle(); // play -> ranking lobby
		d.tap(533, 43); // share button
		Intent chooser = null;
		// The share is not expected at once, so this polls: up to 100 rounds of 20 ms and one
		// frame each, about 2 s, stopping at the first started activity.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(20);
			d.frames(1);
			chooser = Shadows.shadowOf(d.activity).getNextStartedActivity();
		}
		assertNotNull(chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", sent.getType());
		Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// File.length() gives 0 for a missing file, so this proves the file exists and has
		// content.
		assertTrue(new File(image.getPath()).length() > 0);
	}
}
