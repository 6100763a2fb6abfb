/*
 * Links two game instances by one TCP socket for the LAN battle. search() tries to join first and
 * hosts only when nobody listens; open() makes the new session the single current one and installs
 * it as GameController's network and dialogs handler. A reader thread per connection frames each
 * incoming message by its int length and hands it to received(), which queues it until setScene()
 * or posts it to the game thread. State that the reader, accept and game threads share is read and
 * written under the session's own monitor.
 */
package app.game;

import app.game.command.SceneCommand;
import app.game.core.GameController;
import app.ui.menu.MessageBox;

import com.badlogic.gdx.Gdx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The LAN battle's link to the other phone over TCP: the host (peer 0) waits for one peer, the
 * peer (1) connects to it. Each message goes as its length and then its bytes (a command's id and
 * fields); received ones are handed to the scene's handleMessage on the game thread, those that
 * come before the scene is set are kept until then.
 */
public final class NetSession
{
    public static final int PORT = 27015;

    /**
     * The only live session; open() closes the previous one before replacing it.
     */
    private static NetSession current;

    private final int peerIndex;
    private ServerSocket server;
    private Socket socket;
    private DataOutputStream out;
    private GameScene scene;
    private final List<byte[]> waiting = new ArrayList<byte[]>();
    // the host's echo of this peer's own role, taken by send while it waits for it
    private byte[] echo;
    // send is waiting for the echo; only then is it diverted
    private boolean awaiting;
    // the menu's search box that shows the peer found
    private MessageBox box;

    private NetSession(int peerIndex)
    {
        this.peerIndex = peerIndex;
    }

    /**
     * Opens the game as host on the loopback address and waits for a peer in the background.
     */
    public static NetSession host(int port) throws IOException
    {
        final NetSession session = open(0);
        // Backlog 1, and the single accept below takes only one peer; the server socket stays open
        // until close().
        session.server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));

        new Thread("net-accept")
        {
            public void run()
            {
                try
                {
                    // accept() blocks this thread, not the caller; close() closing the server
                    // makes it throw, which ends here in the log.
                    session.connected(session.server.accept());
                }
                catch (IOException e)
                {
                    GameController.log("net: " + e.getMessage());
                }
            }
        }.start();
        return session;
    }

    /**
     * Joins the game hosted at address as the peer.
     */
    public static NetSession join(String address, int port) throws IOException
    {
        NetSession session = open(1);
        // The connect blocks the caller and throws IOException when no host listens, which
        // search() takes as the cue to host instead.
        session.connected(new Socket(address, port));
        return session;
    }

    /**
     * The menu's peer search: joins a game hosted on this network, else hosts one and waits.
     */
    public static void search(MessageBox box)
    {
        try
        {
            try
            {
                join("127.0.0.1", PORT);
            }
            catch (IOException e)
            {
                host(PORT);
            }
            // The box is set under the session's lock and connected() checks the box under the
            // same lock, so found() runs exactly once whether the peer connects before or after
            // this block.
            synchronized (current)
            {
                current.box = box;
                if (current.isConnected())
                    current.found();
            }
        }
        catch (IOException e)
        {
            GameController.log("net: " + e.getMessage());
        }
    }

    /**
     * The peer shows as a bubble in the search box, then the gun-upgrade screen opens to start
     * the game from.
     */
    private void found()
    {
        final MessageBox shown = box;
        final String address = socket.getInetAddress().getHostAddress();
        Gdx.app.postRunnable(new Runnable()
        {
            public void run()
            {
                shown.addMessage(address);
                Navigation.gunUpgradeRequested = true;
            }
        });
    }

    private static NetSession open(int peerIndex)
    {
        close();
        current = new NetSession(peerIndex);
        Channels.peerIndex = peerIndex;
        GameController.network = GameController.dialogs = current;
        return current;
    }

    public synchronized boolean isConnected()
    {
        return out != null;
    }

    private void connected(Socket socket) throws IOException
    {
        // Disables Nagle's algorithm so small command messages leave at once instead of being held
        // for batching.
        socket.setTcpNoDelay(true);
        final DataInputStream in = new DataInputStream(socket.getInputStream());

        synchronized (this)
        {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
            if (box != null)
                found();
        }

        new Thread("net-read")
        {
            public void run()
            {
                try
                {
                    while (true)
                    {
                        // Each frame is a 4-byte length then that many bytes; readInt throws
                        // EOFException when the other side closes, which ends the loop.
                        byte[] message = new byte[in.readInt()];
                        in.readFully(message);
                        received(message);
                    }
                }
                catch (IOException e)
                {
                    // the other side closed the link
                }
            }
        }.start();
    }

    private synchronized void received(final byte[] message)
    {
        // On the peer only, while send() waits, the first role command carrying this peer's own
        // index becomes the echo and wakes send() instead of going to the scene.
        if (peerIndex != 0 && awaiting && echo == null && isEcho(message))
        {
            echo = message;
            notifyAll();
            return;
        }
        if (scene == null)
        {
            waiting.add(message);
            return;
        }
        final GameScene target = scene;
        Gdx.app.postRunnable(new Runnable()
        {
            public void run()
            {
                target.handleMessage(message, message.length);
            }
        });
    }

    public synchronized void setScene(GameScene scene)
    {
        this.scene = scene;
        // Copy then clear: received() adds back to waiting while scene is null, so replaying
        // straight from the list would change it during iteration.
        List<byte[]> messages = new ArrayList<byte[]>(waiting);
        waiting.clear();
        for (byte[] message : messages)
            received(message);
    }

    /**
     * Sends the command; without a peer yet it is dropped.
     */
    public synchronized void send(SceneCommand command)
    {
        if (out == null)
            return;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            // The frame body is the command id, then the command's own fields, with the length
            // written ahead of it; a command writing only one int field gives an 8-byte body sent
            // as 12 bytes.
            data.writeInt(command.getId());
            command.write(data);

            out.writeInt(bytes.size());
            bytes.writeTo(out);
            out.flush();

            // a peer joining waits (up to 3 s) for the host to echo its role, so its player is in
            // the game before the scene's first update counts the sides
            if (peerIndex != 0 && command.getId() == 10 && scene != null && echo == null)
            {
                // wait() releases this monitor, letting the reader thread's synchronized
                // received() store the echo and call notifyAll; max(1, ...) keeps the timeout
                // above 0, since wait(0) waits without end.
                long end = System.currentTimeMillis() + 3000L;
                awaiting = true;
                while (echo == null && System.currentTimeMillis() < end)
                    wait(Math.max(1L, end - System.currentTimeMillis()));
                awaiting = false;
                // The echo is handled on this thread before send returns. One arriving after 3 s
                // finds awaiting false and goes the normal way to the scene; echo is never
                // cleared, so only the first role send of a session waits.
                if (echo != null)
                    scene.handleMessage(echo, echo.length);
            }
        }
        catch (IOException e)
        {
            GameController.log("net: " + e.getMessage());
        }
        catch (InterruptedException e)
        {
            awaiting = false;
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A role command (10) that carries this peer's own index.
     */
    private boolean isEcho(byte[] message)
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        try
        {
            return in.readInt() == 10 && in.readInt() == peerIndex;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * What the local player takes from the session: {peer index}.
     */
    public int[] getLocalState()
    {
        return new int[]{peerIndex};
    }

    /**
     * Closes this session's search or game when the peer search box goes away.
     */
    public void closeAll()
    {
        if (this == current)
            close();
    }

    /**
     * Ends the current session, if any, and its sockets.
     */
    public static void close()
    {
        NetSession session = current;
        current = null;
        if (session == null)
            return;
        try
        {
            // Closing the socket makes the reader's blocked read throw and its thread end; closing
            // the server does the same for a waiting accept.
            if (session.socket != null)
                session.socket.close();
            if (session.server != null)
                session.server.close();
        }
        catch (IOException e)
        {
            GameController.log("net: " + e.getMessage());
        }
        synchronized (session)
        {
            // Set under the lock so that from now on send() drops commands and received() queues
            // messages.
            session.out = null;
            session.scene = null;
        }
    }
}
