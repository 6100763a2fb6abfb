/*
 * Plays the LAN battle against the app over loopback sockets, with the test acting as the other
 * phone. Each frame is a 4-byte big-endian length followed by a message whose first 4 bytes are
 * the command id. lanGame walks from the main menu through the search and the gun-upgrade screen
 * into the mode-3 GameScene. The tests then feed commands straight to handleMessage or over the
 * socket, and collect the ids the app sends back. close() shuts the session and the peer socket
 * after every test, so the port is free for the next.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.game.command.BulletCommand;
import app.game.command.EnemyCommand;
import app.game.command.ItemCommand;
import app.game.command.MineCommand;
import app.game.command.RoleCommand;
import app.game.command.SceneCommand;
import app.game.command.TargetCommand;
import app.game.config.Progress;
import app.game.data.Roles;
import app.game.entity.Bullet;
import app.game.entity.Mine;
import app.game.entity.Role;
import app.ui.menu.MainMenuScreen;
import app.ui.menu.MessageBox;
import ui.gunupgrade.GunUpgradeScreen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

/** The LAN battle (mode 3) over 127.0.0.1, the test playing the other phone with its socket. */
@RunWith(GdxRobolectricTestRunner.class)
public class LanBattleTest {
	/**
	 * The test's end of the connection when the app is the host; it stays null otherwise, and
	 * close() allows for that.
	 */
	Socket peer;

	@After
	public void close() throws Exception {
		NetSession.close();
		if (peer != null) peer.close();
	}

	static byte[] bytes(SceneCommand c) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		// The id first, then the command's own fields: the message that handleMessage reads,
		// without the length prefix that send adds.
		out.writeInt(c.getId());
		c.write(out);
		return b.toByteArray();
	}

	/** One length-prefixed message off the socket. */
	static byte[] read(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		// The prefix sizes the buffer, and readFully blocks until all of it has arrived, so a
		// message split across TCP segments is still read whole.
		byte[] m = new byte[in.readInt()];
		in.readFully(m);
		return m;
	}

	/** Writes one length-prefixed message to the socket. */
	static void send(Socket s, byte[] m) throws Exception {
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeInt(m.length);
		out.write(m);
		out.flush();
	}

	/** The command id a message starts with. */
	static int id(byte[] m) throws Exception {
		return new DataInputStream(new java.io.ByteArrayInputStream(m)).readInt();
	}

	/** The command ids the peer socket receives within the time given. */
	static List<Integer> received(Socket s, int millis) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		// The timeout stays on the socket after this call and applies to every later read on it.
		s.setSoTimeout(millis);
		// Reading goes on until nothing arrives within the timeout or the app closes the
		// connection; both end the list instead of failing the test.
		try {
			while (true) ids.add(id(read(s)));
		} catch (java.net.SocketTimeoutException | EOFException e) {
			return ids;
		}
	}

	/**
	 * The menu's LAN search joins a game on loopback, else hosts it and the test's peer socket
	 * connects; the peer shows as a bubble, then the gun-upgrade screen starts the mode-3 game.
	 */
	GameScene lanGame(Device d) throws Exception {
		d.tap(d.label("局域网对战")).frames(1);
		assertNotNull(d.label(Assets.get().loadingText));
		// peerIndex 0 means the search found no host and the app hosts the game, so the test
		// connects as the second phone. Otherwise the app has joined a host that the test already
		// runs.
		if (Channels.peerIndex == 0) peer = new Socket("127.0.0.1", NetSession.PORT);
		// Waits up to 100 tries, each of 10 ms plus one frame, for the peer's bubble, which is
		// labelled with its address.
		for (int i = 0; i < 100 && d.label("127.0.0.1") == null; i++) {
			Thread.sleep(10);
			d.frames(1);
		}
		d.settle();
		assertTrue(d.app().getScreen() instanceof GunUpgradeScreen);
		// The start button exists only because the session is connected in mode 3; two settles
		// carry the switch through the welcome screen into the game.
		d.tap(d.label("开始对战")).settle().settle();
		return (GameScene) d.app().getScreen();
	}

	static NetSession net() {
		return app.game.core.GameController.network;
	}

	@Test
	public void tappingThePeersBubbleClosesTheBoxAndTheSession() throws Exception {
		Device d = Device.start().settle();
		MainMenuScreen m = (MainMenuScreen) d.app().getScreen();
		// menuGroup is private, so reflection fetches it to check that the message box disables it
		// and later enables it again.
		Field f = MainMenuScreen.class.getDeclaredField("menuGroup");
		f.setAccessible(true);
		Group menu = (Group) f.get(m);
		NetSession.host(NetSession.PORT);
		assertEquals(0, Channels.peerIndex);
		peer = new Socket("127.0.0.1", NetSession.PORT);
		// The connection is accepted on the session's side, so the test polls isConnected for up
		// to about a second.
		for (int i = 0; i < 100 && !net().isConnected(); i++) Thread.sleep(10);
		assertTrue(net().isConnected());

		MessageBox box = new MessageBox(m, menu);
		assertEquals(Touchable.disabled, menu.getTouchable());
		assertNotNull(d.label(Assets.get().loadingText));
		box.addMessage("127.0.0.1");
		d.frames(1);
		// The tap aims at x 400, half a bubble height above y 300, to land on the one bubble just
		// added.
		d.tap(400, 300 + Assets.get().bubble.getRegionHeight() / 2).frames(2);
		// tapping the peer's bubble closes the box and the search
		assertFalse(box.rootGroup.isVisible());
		assertEquals(Touchable.enabled, menu.getTouchable());
		assertFalse(net().isConnected());
		// Nothing reaches the peer within 500 ms, and read returning -1 shows that the app has
		// closed its end of the connection.
		assertTrue(received(peer, 500).isEmpty());
		assertEquals(-1, peer.getInputStream().read());
	}

	@Test
	public void eachCommandsBytesReachTheScene() throws Exception {
		Device d = Device.start().settle();
		GameScene g = lanGame(d);
		assertTrue(g.player.getParent() != null);
		// Drains what the app sent while the game started, so later counts see only the answers to
		// the commands below.
		received(peer, 200);

		// a peer's role joins as an opponent; the host answers with its own role and the echo
		Role r = new Role(Roles.data, Channels.roleSkeleton, "role-t1", Channels.loadRoleData("role-t1"));
		r.setup(g, true, false, 1, false, "Peer", 0, 0, 0, 0, -1);
		r.place(300, 200);
		// The bytes go straight to handleMessage with their length, without passing through the
		// socket.
		byte[] b = bytes(new RoleCommand(r, 1));
		g.handleMessage(b, b.length);
		Role remote = null;
		for (int i = 0; i < Channels.enemyRoles.getChildren().size; i++)
			if (((Role) Channels.enemyRoles.getChildren().get(i)).name.equals("Peer")) remote = (Role) Channels.enemyRoles.getChildren().get(i);
		assertNotNull(remote);
		List<Integer> sent = received(peer, 500);
		// Both answers reach the peer; the first carries id 10, the same id the joining app sends
		// its own role with in the last test.
		assertEquals(2, sent.size());
		assertEquals(10, (int) sent.get(0));
		int roles = Channels.enemyRoles.getChildren().size;
		// Replaying the same role message adds no second opponent.
		g.handleMessage(b, b.length);
		assertEquals(roles, Channels.enemyRoles.getChildren().size);

		r.place(420, 260);
		r.lives.set(2);
		// An ItemCommand built from the role carries its position and lives: the remote copy moves
		// to x 420 and drops to 2 lives.
		b = bytes(new ItemCommand(r));
		g.handleMessage(b, b.length);
		assertEquals(420, remote.getX(), 0.01f);
		assertEquals(2, remote.lives.get());

		int items = Channels.items.getChildren().size;
		// TargetCommand(333) adds one child to the items group.
		b = bytes(new TargetCommand(333));
		g.handleMessage(b, b.length);
		assertEquals(items + 1, Channels.items.getChildren().size);
		int type = ((app.game.actor.item.BadgeSlot) Channels.itemTemplates.get(0)).type;
		// An EnemyCommand with the first template's type places an item whose centre x is 250,
		// within 1.
		b = bytes(new EnemyCommand(type, 250, 120));
		g.handleMessage(b, b.length);
		assertEquals(items + 2, Channels.items.getChildren().size);
		assertEquals(250, Channels.items.getChildren().peek().getX() + Channels.items.getChildren().peek().getWidth() / 2, 1f);

		// The mine arrives as one new child of mines, at the sender's x.
		Mine mine = new Mine(g, 0, 300, 200, 2, 3, true, -1);
		int mines = Channels.mines.getChildren().size;
		b = bytes(new MineCommand(mine));
		g.handleMessage(b, b.length);
		assertEquals(mines + 1, Channels.mines.getChildren().size);
		assertEquals(mine.getX(), Channels.mines.getChildren().peek().getX(), 0.01f);

		int bullets = Channels.enemyBullets.getChildren().size;
		// A bullet fired with the third rifle arrives as an enemy bullet that keeps that weapon's
		// id.
		Bullet bullet = Bullet.spawn(true, Channels.rifles.get(2), 200, 150, 0, 0);
		b = bytes(new BulletCommand(bullet));
		g.handleMessage(b, b.length);
		assertEquals(bullets + 1, Channels.enemyBullets.getChildren().size);
		assertTrue(((Bullet) Channels.enemyBullets.getChildren().peek()).weapon.id == Channels.rifles.get(2).id);

		// A message holding only the id 9, with no body; the test only needs handleMessage to
		// return without throwing.
		b = new byte[] {0, 0, 0, 9};
		g.handleMessage(b, b.length);

		// quitting goes back to gun upgrade and ends the session
		g.quitToMenu();
		d.settle();
		assertTrue(d.app().getScreen() instanceof GunUpgradeScreen);
		assertFalse(net().isConnected());
	}

	@Test
	public void hostGameSendsAirdropsAndItemsToThePeer() throws Exception {
		Device d = Device.start().settle();
		GameScene g = lanGame(d);
		// the menu's search hosted the mode-3 game; the player's state (13) reaches the peer
		assertEquals(0, Channels.peerIndex);
		assertEquals(3, Channels.mode);
		assertTrue(g.player.getParent() == Channels.playerRoles);
		assertTrue(received(peer, 500).contains(13));
		Progress.airdropEnabled = true;
		Progress.itemsEnabled = true;
		// an item from a fixed type list, as level 1 has, reaches the peer too
		Progress.itemTypes = new int[] {((app.game.actor.item.BadgeSlot) Channels.itemTemplates.get(0)).type};
		// itemTimer is private; setting it to 2000 makes the two frames below spawn an item, whose
		// type comes from the one-entry list above.
		Field itemTimer = GameScene.class.getDeclaredField("itemTimer");
		itemTimer.setAccessible(true);
		itemTimer.setInt(g, 2000);
		d.frames(2);
		assertTrue(received(peer, 500).contains(11));
		// With the type list cleared, the item type comes from the weights, and both timers are
		// set for the next two frames.
		Progress.itemTypes = null;
		for (String name : new String[] {"airdropTimer", "itemTimer"}) {
			Field f = GameScene.class.getDeclaredField(name);
			f.setAccessible(true);
			f.setInt(g, 2000);
		}
		// Widening the first weight to {1, 100} makes every roll pick it; set returns the old
		// pair, which is put back after the frames.
		int[] weight = Channels.itemWeights.set(0, new int[] {1, 100});
		d.frames(2);
		Channels.itemWeights.set(0, weight);
		List<Integer> ids = received(peer, 500);
		// The received ids serve as the assert message, so a failure prints what did arrive.
		assertTrue(ids.toString(), ids.contains(12));
		assertTrue(ids.toString(), ids.contains(11));
	}

	@Test
	public void peerJoinsGetsItsRoleEchoedAndTheHostsAirdrop() throws Exception {
		Device d = Device.start().settle();
		// The test binds the port on loopback before the app searches, so the app finds a host and
		// joins as peer index 1; a backlog of 1 is enough for the one connection.
		final java.net.ServerSocket host = new java.net.ServerSocket(NetSession.PORT, 1, java.net.InetAddress.getByName("127.0.0.1"));
		final Socket[] link = new Socket[1];
		final int[] firstId = new int[1];
		// Accepting on a separate thread leaves the main thread free to tap and step frames while
		// the app connects.
		Thread t = new Thread() {
			public void run() {
				try {
					link[0] = host.accept();
					byte[] m = read(link[0]);
					firstId[0] = id(m);
					send(link[0], m); // the host echoes the peer's own role
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
		try {
			GameScene g = lanGame(d);
			assertEquals(1, Channels.peerIndex);
			// Waits up to 3 s for the accept and the echo before the first id is checked.
			t.join(3000);
			assertEquals(10, firstId[0]);
			assertTrue(g.player.getParent() == Channels.playerRoles);

			int items = Channels.items.getChildren().size;
			send(link[0], bytes(new TargetCommand(400)));
			// The command arrives through the app's socket, so frames are stepped for up to 50
			// tries of 10 ms until the item shows.
			for (int i = 0; i < 50 && Channels.items.getChildren().size == items; i++) {
				Thread.sleep(10);
				d.frames(1);
			}
			assertEquals(items + 1, Channels.items.getChildren().size);
		} finally {
			// Both sockets are closed even when an assert fails, so the port is free again.
			if (link[0] != null) link[0].close();
			host.close();
		}
	}
}
