package app.game;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Base of the small widgets that belong to a panel but draw nothing themselves.
 */
public class BaseWidget extends Actor {
}
