/*
 * A tab group for one hub level, made of a coloured box, the level number and three star images.
 * Its state is two flags, locked and selected, and refresh uses them to recolour the box and
 * number and to show or hide the stars, with locked winning over selected. The screen calls
 * setRecord, lock and setSelected after construction. A tap calls the screen's selectLevel with
 * this level's number, even when the tab is locked.
 */
package app.game.hub;

import app.game.Assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * One level in the hub's strip: its number over a box, with up to three stars for its record.
 * A locked level is drawn dark; the selected one is lit. A tap asks the screen to select the
 * level, which refuses locked ones.
 */
final class LevelTab extends Group {
    /**
     * Tab footprint in stage units; the box is 4 narrower, so tabs placed side by side keep a gap.
     */
    static final float WIDTH = 80, HEIGHT = 56;

    final int level;
    private final Image box;
    private final Label number;
    private final Image[] stars = new Image[3];
    private boolean locked, selected;

    LevelTab(final LevelSelectScreen screen, int level) {
        this.level = level;
        Assets assets = Assets.getInstance();
        // No height for the table: the strip's 68 of top padding leaves 2 of its 70, and the tab
        // draws upward from its cell. Touches land on the box.
        setSize(WIDTH, 0);

        box = new Image(assets.pixel);
        box.setSize(WIDTH - 4, HEIGHT);
        box.setPosition(2, 0);
        addActor(box);

        number = new Label(String.valueOf(level), new LabelStyle(assets.font, Color.WHITE));
        number.setFontScale(1.5f);
        // Centres the number across the tab and puts its top 8 below the top of the box.
        number.setPosition(WIDTH / 2 - number.getTextBounds().width / 2, HEIGHT - 8 - number.getTextBounds().height);
        number.setTouchable(Touchable.disabled);
        addActor(number);

        for (int i = 0; i < stars.length; i++) {
            stars[i] = new Image(assets.starBgRegion);
            stars[i].setSize(16, 16);
            // Stars at x 14, 32 and 50, each 16 wide, span 14 to 66 and so are centred on the
            // tab's middle at 40.
            stars[i].setPosition(WIDTH / 2 - 26 + i * 18, 4);
            stars[i].setTouchable(Touchable.disabled);
            addActor(stars[i]);
        }
        // Runs once, so a new tab starts with the unlocked, unselected colours.
        refresh();

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.selectLevel(LevelTab.this.level);
            }
        });
    }

    /** Fills as many stars as the record (0..3) earned. */
    void setRecord(int record) {
        Assets assets = Assets.getInstance();
        // A record of 2 fills stars 0 and 1; 0 or below fills none, and 3 or more fills all three.
        for (int i = 0; i < stars.length; i++)
            stars[i].setDrawable(new TextureRegionDrawable(
                    i < record ? assets.starRegion : assets.starBgRegion));
    }

    void lock() {
        // Nothing in this class clears locked, so a locked tab stays locked.
        locked = true;
        refresh();
    }

    void setSelected(boolean selected) {
        this.selected = selected;
        refresh();
    }

    private void refresh() {
        if (locked)
            box.setColor(0.15f, 0.15f, 0.15f, 0.8f);
        else if (selected)
            box.setColor(0.95f, 0.65f, 0.1f, 0.95f);
        else
            box.setColor(0.25f, 0.35f, 0.45f, 0.85f);
        number.setColor(locked ? Color.GRAY : Color.WHITE);
        for (Image star : stars)
            star.setVisible(!locked);
    }
}
