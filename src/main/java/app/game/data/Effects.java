package app.game.data;

public class Effects {
}
