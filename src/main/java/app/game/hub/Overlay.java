/*
 * Holds a single refresh method with no body, so calling it changes nothing.
 */
package app.game.hub;

/**
 * Overlay slot of the hub screen. The screen keeps a field of this type but never creates one,
 * so only the refresh it calls before each draw is left, and it does nothing.
 */
final class Overlay {
    void refresh() {
    }
}
