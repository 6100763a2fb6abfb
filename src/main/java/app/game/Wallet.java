/*
 * Wraps one mutable int. Every getter reads and every setter writes the same field, so
 * setAmount(5) followed by getBalance() returns 5.
 */
package app.game;

/**
 * One stored number: a currency total (coins, diamonds) or a trial item's catalog index (-1 for
 * none). The getter and setter pairs are the same value under the names the callers use.
 */
public class Wallet {
	private int value;

	public Wallet() {
	}

	/**
	 * The byte widens to an int, so a byte of -1 stays -1. The constructor with no argument starts
	 * at 0.
	 */
	public Wallet(byte value) {
		this.value = value;
	}

	public int get() {
		return value;
	}

	public void set(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getAmount() {
		return value;
	}

	public void setAmount(int value) {
		this.value = value;
	}

	public int getBalance() {
		return value;
	}

	public void setBalance(int value) {
		this.value = value;
	}

	public int getIndex() {
		return value;
	}
}
