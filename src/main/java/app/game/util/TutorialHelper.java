package app.game.util;

/**
 * The third BaseScreen argument. Screens hand a new one to BaseScreen, which keeps it; no caller
 * asks it for anything.
 */
public class TutorialHelper {
}
