package app.game.platform;

public interface GameUnitService {
}
