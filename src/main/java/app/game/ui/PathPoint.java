/*
 * An immutable platform line that IconButton.place builds and pathCrossed tests. It only matches
 * when left is not greater than right.
 */
package app.game.ui;

/**
 * A walkable platform: a level line at y from left to right, in stage coordinates.
 */
public final class PathPoint
{
    private final int left;
    private final int right;
    private final int y;

    public PathPoint(int left, int right, int y)
    {
        this.left = left;
        this.right = right;
        this.y = y;
    }

    public int getLeft()
    {
        return left;
    }

    public int getRight()
    {
        return right;
    }

    public int getY()
    {
        return y;
    }
}
