/*
 * An InputListener that adds itself to the lobby's stage in its constructor, so creating it is all
 * that is needed to attach it.
 */
package app.ui.results;

import app.ui.menu.MainMenuScreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Key input of the ranking lobby, attached to its stage from onShow: the back key returns to the
 * menu, as the home button does, while the lobby has focus. Otherwise (a dialog or the shop on
 * top) the key is left to BaseScreen.keyUp.
 */
final class ScreenInputSetup extends InputListener {
    final ResultScreen outer;

    ScreenInputSetup(ResultScreen screen) {
        this.outer = screen;
        screen.stage.addListener(this);
    }

    @Override
    public final boolean keyUp(InputEvent event, int keycode) {
        // 244 is handled as BACK, as in BaseScreen
        if (keycode != Input.Keys.BACK && keycode != 244) return false;
        // A root that is disabled or childrenOnly counts as covered; returning false leaves the
        // key to other handlers.
        if (this.outer.root.getTouchable() != Touchable.enabled) return false;
        this.outer.switchScreen(new MainMenuScreen(this.outer.getScreenState()), Actions.fadeOut(0.2F));
        // Returning true marks the key event as handled by the stage.
        return true;
    }
}
