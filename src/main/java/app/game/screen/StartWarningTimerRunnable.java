/*
 * Runs on the Android UI thread to create a WarningTimer, store it in the HUD and start it.
 */
package app.game.screen;

final class StartWarningTimerRunnable implements Runnable {
	final GameHud hud;

	StartWarningTimerRunnable(GameHud hud) {
		this.hud = hud;
	}

	public final void run() {
		this.hud.warningTimer = new WarningTimer(this);
		this.hud.warningTimer.start();
	}
}
