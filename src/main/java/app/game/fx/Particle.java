package app.game.fx;

public class Particle {
}
