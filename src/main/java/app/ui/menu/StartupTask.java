/*
 * A TimerTask whose run calls the static MainMenuScreen.showPendingNotice on the Timer's own
 * background thread, not on the render thread.
 */
package app.ui.menu;

import java.util.TimerTask;

/**
 * Runs once on the menu's timer thread, a second after a show that found an update due: fetches
 * the GameUnit notice and shows it while one is pending.
 */
final class StartupTask extends TimerTask {
   final MainMenuScreen owner;

   StartupTask(MainMenuScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      MainMenuScreen.showPendingNotice();
   }
}
