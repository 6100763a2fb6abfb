/*
 * Ten-second Android countdown ticking each second: on finish it removes the HUD's alert effect,
 * and on any tick it stops the HUD's alert timer once no effect is set.
 */
package app.game.screen;

import android.os.CountDownTimer;

final class AlertTimer extends CountDownTimer {

	final StartAlertTimerRunnable starter;

	AlertTimer(StartAlertTimerRunnable starter) {
		super(10000L, 1000L);
		this.starter = starter;
	}

	public final void onFinish() {
		if (this.starter.hud.alertEffect != null) {
			this.starter.hud.alertEffect.remove();
		}
		this.starter.hud.alertTimer.cancel();
	}

	public final void onTick(long millisUntilFinished) {
		if (this.starter.hud.alertEffect == null) {
			this.starter.hud.alertTimer.cancel();
		}
	}
}
