package app.game.hub;

import app.game.Assets;
import app.game.Channels;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Full-screen dark layer of the hub, shown while any dialog is open (Channels.openDialogs).
 */
final class Overlay extends Image {
    Overlay() {
        super(Assets.getInstance().pixel);
        setSize(Channels.screenWidth, Channels.screenHeight);
        setColor(0, 0, 0, 0.4f);
        setTouchable(Touchable.disabled);
    }

    /** Follows the open-dialog count; the screen calls it before each draw. */
    void refresh() {
        setVisible(Channels.openDialogs > 0);
    }
}
