package app.game.entity;

public class Fragment {
}
