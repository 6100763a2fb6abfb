/*
 * Scales design coordinates linearly. On a 1280x720 stage, scaleX(400) gives 640 and scaleY(240)
 * gives 360.
 */
package app.game.core;

import app.game.Channels;

/**
 * Maps positions and sizes given for the 800x480 design screen onto the stage size
 * (Channels.screenWidth x Channels.screenHeight).
 */
public class Dimens {
	public static float scaleX(float x) {
		return x * Channels.screenWidth / 800f;
	}

	public static float scaleY(float y) {
		return y * Channels.screenHeight / 480f;
	}
}
