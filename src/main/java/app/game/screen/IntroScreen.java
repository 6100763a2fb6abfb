package app.game.screen;

public class IntroScreen {
}
