/*
 * Click handler for the decline button of the last-life question. It takes the same steps as
 * accepting (click sound, playing state, HUD input, cooldown) but passes false to activateGodMode.
 */
package app.game.screen;

import app.game.Assets;
import app.game.core.AudioManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class DeclineListener extends ClickListener  {

    final PopupDialog dialog;

    DeclineListener(final PopupDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        AudioManager.play(Assets.get().clickSound);
        dialog.game.setState(dialog.game.statePlaying);
        Gdx.input.setInputProcessor(dialog.game.hud.stage);
        if (AudioManager.soundTimer > 0.0F) {
            AudioManager.setCooldown(0.8F);
        }
        // The refusal still goes through activateGodMode, so the game gets one call whichever
        // button was pressed.
        dialog.game.activateGodMode(false);
    }
}
