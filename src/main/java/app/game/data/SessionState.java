/*
 * A single static value that is kept between shop openings.
 */
package app.game.data;

/** The initMode the shop screen was last opened with. */
public class SessionState {
	public static int initMode;
}
