package app.game.util;

public class TutorialHelper {
}
