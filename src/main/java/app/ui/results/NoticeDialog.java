/*
 * A CounterAnimation subclass that only forwards the stage, group and text it is given to the
 * parent constructor, with the fixed flags true and false.
 */
package app.ui.results;

import app.game.screen.CounterAnimation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * The carrier's notice that the lobby's about button shows: one accept button, which closes it.
 */
final class NoticeDialog extends CounterAnimation {
    NoticeDialog(ResultScreen screen, Stage stage, Group group, String text) {
        super(stage, group, text, true, false);
    }
}
