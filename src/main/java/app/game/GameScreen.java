/*
 * Lifecycle calls each screen implements, from showing and per-frame rendering to pause, resume,
 * entering and leaving.
 */
package app.game;

public interface GameScreen {
	public void onShow();
	public void render(float delta);
	public void update();
	public void pause();
	public void resume();
	public void onLeave();
	public void onEnter();
	public boolean isFinished();
}
