/*
 * Loads the layer image and its path offsets in the constructor, then place() turns those offsets
 * into PathPoints at the layer's position. pathCrossed tests a fall against the placed points. The
 * points are rebuilt on every place call, so PathPoints fetched before a move keep their old
 * positions.
 */
package app.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A stage layer image. Its walkable paths come from path + name + ".txt", one "left right y" line
 * per path, measured from the image centre; place() centres the image and moves the paths with it.
 */
public final class IconButton extends Image
{
    /**
     * Raw offsets as read: left, right and y relative to the image centre, in file order.
     */
    private final int[][] paths;
    private PathPoint[] placed;

    public IconButton(TextureAtlas atlas, String path, String name)
    {
        super(atlas.findRegion(name));

        TextureRegion region = atlas.findRegion(name);
        setSize(region.getRegionWidth(), region.getRegionHeight());

        FileHandle file = Gdx.files.internal(path + name + ".txt");
        // With no file the layer has no paths, and every search returns null.
        String[] lines = file.exists() ? file.readString("UTF-8").trim().split("\n") : new String[0];
        int count = 0;
        int[][] read = new int[lines.length][];

        for (String line : lines)
        {
            // The line is trimmed first, so a trailing carriage return does no harm; a non-numeric
            // cell makes Integer.parseInt throw.
            String[] cells = line.trim().split("\\s+");
            // Lines without exactly three cells, and lines starting with #, are dropped.
            if (cells.length == 3 && !line.startsWith("#"))
                read[count++] = new int[]{Integer.parseInt(cells[0]), Integer.parseInt(cells[1]), Integer.parseInt(cells[2])};
        }

        // Trims the array to the number of lines kept.
        paths = new int[count][];
        System.arraycopy(read, 0, paths, 0, count);
        // Centring on half the size puts the image at 0,0 and the paths at their offsets plus the
        // image centre.
        place(getWidth() / 2, getHeight() / 2);
    }

    /**
     * Centres the layer on (x, y).
     */
    public void place(float x, float y)
    {
        setPosition(x - getWidth() / 2, y - getHeight() / 2);

        placed = new PathPoint[paths.length];
        for (int i = 0; i < paths.length; i++)
            placed[i] = new PathPoint((int)x + paths[i][0], (int)x + paths[i][1], (int)y + paths[i][2]);
    }

    public PathPoint getPath(int index)
    {
        return placed[index];
    }

    public int getPathCount()
    {
        return placed.length;
    }

    /**
     * The first path other than skip, with x within its ends, that a fall from fromY to toY
     * reached or crossed; null when there is none.
     */
    public PathPoint pathCrossed(float x, float fromY, float toY, PathPoint skip)
    {
        for (PathPoint p : placed)
        {
            // Falling from 230 to 215 at x 400 crosses y 220 and returns that path; the ends count
            // as inside, and a step that starts or stops exactly at y also counts.
            if (p != skip && x >= p.getLeft() && x <= p.getRight() && fromY >= p.getY() && toY <= p.getY())
                return p;
        }
        return null;
    }
}
