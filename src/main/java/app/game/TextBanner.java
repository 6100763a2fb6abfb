package app.game;

public class TextBanner {
}
