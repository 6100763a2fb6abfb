package app.game;

public class Wallet {
}
