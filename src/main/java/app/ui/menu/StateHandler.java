/*
 * reset puts three static navigation values back to their idle defaults: no current state, no
 * pending screen and no gun-upgrade request.
 */
package app.ui.menu;

import app.game.Channels;
import app.game.Navigation;

/**
 * Menu navigation state of the message box. Closing the box resets it, so no queued screen switch
 * fires afterwards.
 */
final class StateHandler {

   final void reset() {
      Channels.currentState = 0;
      Navigation.pendingScreen = 0;
      Navigation.gunUpgradeRequested = false;
   }
}
