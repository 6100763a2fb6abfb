package app.game.screen.controls;

public class HudController {
}
