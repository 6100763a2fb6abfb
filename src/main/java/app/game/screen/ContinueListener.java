/*
 * Click handler for a reward popup's close button. After the click sound it either resumes the
 * GameScene or, when the dialog has no game, just hides the dialog. Then it fires onStop on any
 * pending platform callback and clears it.
 */
package app.game.screen;

import app.game.Assets;
import app.game.core.AudioManager;
import main.platform.tools.PlatformHelper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class ContinueListener extends ClickListener  {

    final PopupDialog dialog;

    ContinueListener(final PopupDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        AudioManager.play(Assets.get().clickSound);
        // game is null for dialogs built with the Stage/Group constructor, so those only hide
        // themselves.
        if (dialog.game != null) {
            dialog.game.setState(dialog.game.statePlaying);
            Gdx.input.setInputProcessor(dialog.game.hud.stage);
            if (AudioManager.soundTimer > 0.0F) {
                AudioManager.setCooldown(0.8F);
            }
        } else {
            dialog.setActive(false);
        }
        if (PlatformHelper.callback != null) {
            PlatformHelper.callback.onStop();
            // Cleared right after onStop, so a later click does not stop the same callback again.
            PlatformHelper.callback = null;
        }
    }
}
