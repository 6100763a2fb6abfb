/*
 * Checks that the activity's resume and pause and a reported game event reach a_2.events in call
 * order.
 */
package main.platform.tools;

import static org.junit.Assert.assertEquals;

import app.game.core.GameController;

import com.umeng.a.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

@RunWith(GdxRobolectricTestRunner.class)
public class AnalyticsTest {
	@Test
	public void resumePauseAndEventsAreReported() throws Exception {
		// events is static, so it is cleared before start() to drop entries left by earlier tests.
		a_2.events.clear();
		Device d = Device.start();
		assertEquals("[resume]", a_2.events.toString());
		GameController.session.reportEvent("buyLevel3");
		// libGDX's pause waits for the GL thread to play one frame
		Thread gl = new Thread(() -> {
			try {
				// The sleep gives controller.pause() time to start waiting before this frame is
				// drawn.
				Thread.sleep(300);
				d.graphics.onDrawFrame(d.gl);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		gl.start();
		d.controller.pause();
		gl.join();
		d.controller.resume();
		assertEquals("[resume, event:buyLevel3, pause, resume]", a_2.events.toString());
	}
}
