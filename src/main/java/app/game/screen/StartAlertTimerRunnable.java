/*
 * Runs on the Android UI thread to create an AlertTimer, store it in the HUD and start it.
 */
package app.game.screen;

final class StartAlertTimerRunnable implements Runnable {
	final GameHud hud;

	StartAlertTimerRunnable(GameHud hud) {
		this.hud = hud;
	}
	
	public void run() {
		this.hud.alertTimer = new AlertTimer(this);
		this.hud.alertTimer.start();
	}
}
