package stubs.device;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import main.fm.cs.zh.ty.GameApp;
import main.fm.cs.zh.ty.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Device stand-in: the phone's GL thread and touch screen for MainActivity under Robolectric
 * (zh-CN locale from robolectric.properties, phone-state permission granted). Stage coordinates
 * are the screen's: 800x480, y up.
 */
public final class Device {
	public static final int WIDTH = 800, HEIGHT = 480;
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final AndroidGraphics graphics;
	/**
	 * No GL call on this proxy draws or queries a driver. glGetString returns the fixed text
	 * "stub", boolean methods return false, int methods return 0 and everything else returns null.
	 * A real GL10 context renders and reports its driver.
	 */
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, m, args) -> m.getName().equals("glGetString") ? "stub" : m.getName().equals("hashCode")
					? (Object) System.identityHashCode(proxy) : m.getReturnType() == boolean.class ? Boolean.FALSE
					: m.getReturnType() == int.class ? (Object) 0 : null);
	private int toastsSeen;

	private Device() {
		Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) Gdx.graphics;
		graphics.onSurfaceCreated(gl, new EGLConfig() {});
		graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
	}

	/** Boots MainActivity and plays frames until the first screen is up. */
	public static Device start() {
		Device d = new Device();
		d.frames(10);
		return d;
	}

	public Device frames(int n) {
		for (int i = 0; i < n; i++) {
			graphics.onDrawFrame(gl);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return this;
	}

	/** About a second of frames at 60 a second, real time (libGDX's delta) and Android's clock alike. */
	public Device settle() {
		for (int i = 0; i < 60; i++) {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			SystemClock.sleep(16);
			frames(1);
		}
		return this;
	}

	public Device tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		return frames(2);
	}

	public Device tap(Actor a) {
		Vector2 c = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		return tap(c.x, c.y);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x * graphics.getWidth() / WIDTH,
				(HEIGHT - y) * graphics.getHeight() / HEIGHT, 0);
		graphics.getView().dispatchTouchEvent(ev);
		ev.recycle();
	}

	public Device back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(1);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return frames(2);
	}

	/**
	 * The phone leaves the app and comes back: the activity paused, then resumed. libGDX's pause
	 * waits for the GL thread's next frame, so frames run on another thread meanwhile.
	 */
	public Device leave() {
		Thread glThread = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) graphics.onDrawFrame(gl);
		});
		glThread.start();
		controller.pause();
		glThread.interrupt();
		try {
			glThread.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		controller.resume();
		return frames(2);
	}

	/** Types into the text dialog that is showing and confirms it. */
	public Device type(String text) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText field = (EditText) Shadows.shadowOf(d).getView();
		field.setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return frames(3);
	}

	public GameApp app() {
		return GameApp.instance;
	}

	/** The current screen's stage actors that show, depth first. */
	public List<Actor> visible() {
		List<Actor> out = new ArrayList<Actor>();
		collect(app().getScreen().stage.getRoot(), out);
		return out;
	}

	private static void collect(Actor a, List<Actor> out) {
		if (!a.isVisible()) return;
		out.add(a);
		if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collect(c, out);
	}

	/** The first visible label whose text holds the given text. */
	public Label label(String text) {
		for (Actor a : visible())
			if (a instanceof Label && ((Label) a).getText().toString().contains(text)) return (Label) a;
		return null;
	}

	/** The visible images drawing region r, in drawing order. */
	public List<Image> images(TextureRegion r) {
		List<Image> out = new ArrayList<Image>();
		for (Actor a : visible())
			if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == r) out.add((Image) a);
		return out;
	}

	/** The last visible image drawing region r (the one on top), or null. */
	public Image image(TextureRegion r) {
		List<Image> l = images(r);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** What the screen shows: screen class, labels, images, new toasts, dialogs and started intents. */
	public String describe() {
		StringBuilder sb = new StringBuilder("screen: ").append(app().getScreen().getClass().getName()).append('\n');
		List<Actor> shown = visible();
		// a stage of the screen's own that holds the input (HUD, pause menu, round end) shows over it
		if (Gdx.input.getInputProcessor() instanceof Stage && Gdx.input.getInputProcessor() != app().getScreen().stage)
			collect(((Stage) Gdx.input.getInputProcessor()).getRoot(), shown);
		for (Actor a : shown) {
			Vector2 p = a.localToStageCoordinates(new Vector2());
			String what = null;
			if (a instanceof Label) what = "label \"" + ((Label) a).getText() + "\"";
			else if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable) {
				TextureRegion r = ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion();
				what = "image " + (r instanceof AtlasRegion ? ((AtlasRegion) r).name : "region");
			}
			if (what != null)
				sb.append(String.format("  %s at %.0f,%.0f size %.0fx%.0f%n", what, p.x, p.y, a.getWidth(), a.getHeight()));
		}
		if (ShadowToast.shownToastCount() > toastsSeen) sb.append("  toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
		toastsSeen = ShadowToast.shownToastCount();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog && d.isShowing()) sb.append("  dialog \"").append(Shadows.shadowOf((AlertDialog) d).getTitle())
				.append("\" \"").append(Shadows.shadowOf((AlertDialog) d).getMessage()).append("\"\n");
		Intent in;
		while ((in = Shadows.shadowOf(activity).getNextStartedActivity()) != null) sb.append("  intent ").append(in).append('\n');
		return sb.toString();
	}
}
