/*
 * Stage used by PopupDialog that passes key releases on to its actors and also sends the back key
 * to the game session's onBackPressed.
 */
package app.game.screen;

import app.game.core.GameController;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;

final class DialogStage extends Stage  {

    final PopupDialog owner;

    DialogStage(final PopupDialog dlg, final float width, final float height) {
        // false is the keepAspectRatio flag of this Stage constructor, so the viewport stretches
        // to the given size.
        super(width, height, false);
        this.owner = dlg;
    }

    @Override
    public boolean keyUp(int keycode) {
        super.keyUp(keycode);
        switch(keycode) {
            case Input.Keys.BACK:{
                GameController.session.onBackPressed();
                break;
            }
        }
        // Always returns false, so the key-up is reported as unhandled even when back was pressed.
        return false;
    }
}
