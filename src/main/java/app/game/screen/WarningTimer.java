/*
 * Ten-second Android countdown ticking each second. On finish it removes the HUD's warning image,
 * and on any tick it cancels the HUD's warning timer once no image is set.
 */
package app.game.screen;

import android.os.CountDownTimer;

final class WarningTimer extends CountDownTimer {
	
	final StartWarningTimerRunnable starter;

	WarningTimer(StartWarningTimerRunnable starter) {
		super(10000L, 1000L);
		this.starter = starter;
	}

	public final void onFinish() {
		if (this.starter.hud.warningImage != null) {
			this.starter.hud.warningImage.remove();
		}
		this.starter.hud.warningTimer.cancel();
	}

	public final void onTick(long millisUntilFinished) {
		if (this.starter.hud.warningImage == null) {
			this.starter.hud.warningTimer.cancel();
		}
	}
}
