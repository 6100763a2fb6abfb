package app.game.hub;

/**
 * Tooltip slot of the hub screen. The screen keeps a field of this type but never creates one,
 * so it has no members.
 */
final class Tooltip {
}
