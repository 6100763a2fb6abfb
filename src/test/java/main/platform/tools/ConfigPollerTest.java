/*
 * Runs ConfigPoller threads against a local HTTP server to check how a reply sets
 * RemoteSwitch.enabled. A 200 reply starting with "1" keeps the switch on, a 500 reply is ignored
 * even with body "0", and a 200 reply starting with "0" turns it off.
 */
package main.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.config.RemoteSwitch;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

@RunWith(GdxRobolectricTestRunner.class)
public class ConfigPollerTest {
	/**
	 * Static so the server's handler, running on its own thread, reads whatever the test set
	 * before the next poll.
	 */
	private static String reply;
	private static int status;

	/**
	 * Points RequestState at url, runs one poller and waits up to 10 s; the poller is expected to
	 * clear RequestState.polling when it finishes.
	 */
	private static void poll(String url) throws InterruptedException {
		RequestState.requestUrl = url;
		RequestState.polling = true;
		ConfigPoller poller = new ConfigPoller();
		poller.start();
		poller.join(10000);
		assertFalse(RequestState.polling);
	}

	@Test
	public void aReplyStartingWithZeroTurnsTheSwitchOff() throws Exception {
		Device.start();
		// the menu's own poller has run its one request
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof ConfigPoller) t.join(10000);
		AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system choose a free port, which getAddress() then reports for building
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.incrementAndGet();
			byte[] body = reply.getBytes("UTF-8");
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gamestate/GameState?gameId=8";
		try {
			RemoteSwitch.enabled = true;
			reply = "1";
			status = 200;
			poll(url);
			assertTrue(RemoteSwitch.enabled);
			reply = "0";
			status = 500;
			poll(url);
			assertTrue(RemoteSwitch.enabled);
			status = 200;
			reply = "0;off";
			poll(url);
			assertFalse(RemoteSwitch.enabled);
			// Three polls gave three requests, so each poller sends exactly one.
			assertEquals(3, requests.get());
		} finally {
			server.stop(0);
			// Restored even on failure so later tests see the switch on.
			RemoteSwitch.enabled = true;
		}
	}
}
