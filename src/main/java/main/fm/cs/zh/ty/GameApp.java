/*
 * An ApplicationListener that owns one BaseScreen at a time. create sets up preferences, assets
 * and menu music, then shows the main menu. setScreen, which showScreen and enter simply forward
 * to, runs the switch hooks in order, and render ticks GameController before drawing the current
 * screen. pause, resume and dispose reach the screen only when one is set.
 */
package main.fm.cs.zh.ty;

import app.game.Assets;
import app.game.BaseScreen;
import app.game.Channels;
import app.game.GameScreen;
import app.game.core.AudioManager;
import app.game.core.GameController;
import app.ui.menu.MainMenuScreen;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

/**
 * Holds the current screen. A switch calls onLeave() on the screen left (its leave hook), then
 * onShow() (build) and onEnter() (the fade-in that turns input on) on the new one. Each frame
 * runs render(delta) and then update(), the per-frame update.
 */
public class GameApp implements ApplicationListener {
	/** The one running app, set when MainActivity creates it. */
	public static GameApp instance;

	private BaseScreen screen;

	public GameApp() {
		instance = this;
	}

	@Override
	public void create() {
		GameController.prefs = Gdx.app.getPreferences("game");
		Assets.get().load();
		AudioManager.setMusic(Channels.menuMusic);
		AudioManager.playMusic();
		// The first screen is set last, so the menu can use the loaded assets and the preferences
		// opened above.
		setScreen(new MainMenuScreen(this));
	}

	public BaseScreen getScreen() {
		return screen;
	}

	public void setScreen(GameScreen next) {
		if (screen != null)
			screen.onLeave();
		// every screen is a BaseScreen
		screen = (BaseScreen) next;
		next.onShow();
		next.onEnter();
	}

	public void showScreen(GameScreen next) {
		setScreen(next);
	}

	public void enter(GameScreen next) {
		setScreen(next);
	}

	@Override
	public void render() {
		GameController.tick();
		GameScreen current = screen;
		current.render(Gdx.graphics.getDeltaTime());
		// A switch made during render leaves the new screen for the next frame.
		if (current == screen)
			current.update();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
		if (screen != null)
			screen.pause();
	}

	@Override
	public void resume() {
		if (screen != null)
			screen.resume();
	}

	@Override
	public void dispose() {
		if (screen != null)
			screen.onLeave();
	}
}
