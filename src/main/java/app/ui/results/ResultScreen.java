/*
 * Builds a post-game results screen on a scene2d Stage: a loadout panel with the equipped part,
 * pistol, rifle and badge, a level picker, a three-tab ranking board, and a timed processing wait
 * that may launch play. onShow lays out the actors on root, then calls refreshEquipment and
 * showStats; the board's rows come back later through the shared Channels.rankingRows and
 * Channels.playerRanking fields, which render and refreshStats poll every frame. In mode 0, render
 * also applies drag scrolling to the list. After startProcessing sets startTime, render waits out
 * delayMillis and compares roll against thresholds to start the game or show a status text. Static
 * helpers such as showMode, startProcessing and showNoticeDialog take the screen as an argument
 * and change its fields directly.
 */
package app.ui.results;

import app.game.Assets;
import app.game.BaseScreen;
import app.game.Channels;
import app.game.GameProgress;
import app.game.GameScene;
import app.game.SaveManager;
import app.game.Settings;
import app.game.Stats;
import app.game.core.AudioManager;
import app.game.data.GameData;
import app.game.core.Dimens;
import app.game.core.GameController;
import app.game.util.TutorialHelper;
import app.game.actor.item.BadgeSlot;
import app.game.actor.item.GunItem;
import app.game.actor.item.PartItem;
import app.game.config.Progress;
import app.game.config.RemoteSwitch;
import app.game.screen.CounterAnimation;
import app.game.screen.PopupDialog;
import app.game.screen.SpinReel;
import app.ui.menu.ShopScreen;
import app.ui.menu.WelcomeScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import main.fm.cs.zh.ty.GameApp;
import main.platform.tools.PlatformHelper;

public final class ResultScreen extends BaseScreen
{
    // layers
    public final int layerBack = 0;
    /**
     * layerFront is the child index at which showLevelIcon inserts the level icon, so the icon
     * draws above root's first child and below every actor appended after it.
     */
    public final int layerFront = 1;

    // Assets
    Assets assets = Assets.getInstance();

    public Group root;
    private Group target;

    /**
     * Gates the popup at the end of onShow. It is cleared only once a popup is actually shown, so
     * it stays true after an onShow with an even session count.
     */
    private boolean firstVisit = false;

    /**
     * baseY is the thumb's y at scroll offset 0. In mode 0, render recomputes currentY every frame
     * from scrollOffset and writes it to the thumb.
     */
    float baseY, currentY; // current Y
    private SpinReel[] slots;

    private float labelX, labelY;

    /**
     * Indexes 0 to 3 are added up cumulatively from labelX to place the name, won, lost and
     * percent columns. Index 5 is the row height, which is why it alone is scaled on the Y axis.
     */
    private float[] columnOffsets;

    /**
     * Lives on the stage rather than root, is replaced by each showStats call, and is hidden by
     * render once list rows are built.
     */
    private Label loadingLabel;

    Image scrollTrack, scrollThumb;
    /**
     * Upward shift of the list in pixels; render clamps it between 0 and 90 row heights.
     */
    private float scrollOffset;
    /**
     * Thumb travel distance: the track's region height after its 0.9 Y scale, minus the thumb's
     * region height.
     */
    float scrollRange;

    // showing modes
    public int mode;

    Image levelIcon;

    Label headerLabel, messageLabel;

    // group for equips
    public PartItem playerCard;
    public GunItem itemSlotA, itemSlotB;
    public BadgeSlot badgeSlot;
    private Image lockIcon1, lockIcon2, lockIcon3;
    /**
     * Mark an empty top (badge) or bottom (rifle) slot. placeBadge and placeItemB remove them when
     * the first item fills that slot.
     */
    private Image topSelector, bottomSelector;

    /**
     * Set by refreshStats once a server row with a nonzero fifth field has been applied.
     */
    private boolean statsLoaded;

    /**
     * When not null, update refreshes its counters on every update call.
     */
    ShopScreen overlay;

    /**
     * 0 while idle. A positive value means a processing wait is running, and render checks it
     * against delayMillis each frame.
     */
    long startTime; // time the processing started
    long delayMillis; // processing delay
    CounterAnimation counterAnimation;
    int animFrame;
    /**
     * Drawn once per startProcessing and compared against thresholds only when the wait ends.
     */
    int roll;
    /**
     * Ascending cut points for roll: below the first value starts the game, and each later band
     * picks a different status text.
     */
    int[] thresholds;

    /**
     * rowsRoot is added straight to the stage, not to root. It holds rowsGroup for the mode 0
     * list, or headerGroup for the player's own row in modes 1 and 2.
     */
    Group rowsRoot, headerGroup, rowsGroup;

    /**
     * Only sets up measurements and empty groups. Actors such as scrollThumb, prevButton, the lock
     * icons and the selectors are created in onShow, so they stay null until onShow has run.
     */
    public ResultScreen(GameApp game, boolean firstVisit)
    {
        super(new Stage(Channels.screenWidth, Channels.screenHeight, false),
                game, new TutorialHelper());

        // currentY starts equal to baseY, so the thumb begins at the top of its travel.
        baseY = Dimens.scaleY(316);
        currentY = baseY;

        // texts
        labelX = Dimens.scaleX(89);
        labelY = Dimens.scaleY(300);
        columnOffsets = new float[]{Dimens.scaleX(50), Dimens.scaleX(105),
                Dimens.scaleX(54), Dimens.scaleX(65), Dimens.scaleX(65), Dimens.scaleY(30)};

        headerGroup = new Group();
        rowsGroup = new Group();
        rowsRoot = new Group();

        root = new Group();

        // initialize
        enableBackKeyCatch();

        this.firstVisit = firstVisit;
    }

    /**
     * place an itemA(a pistol) on sector position
     *
     * @param item
     */
    private void placeItemA(GunItem item)
    {
        // Requires itemSlotA to be non-null, since remove is called on it without a check;
        // refreshEquipment assigns it before the first call. When the argument is itemSlotA
        // itself, as in refreshEquipment, this remove only detaches an actor that has no parent
        // yet.
        itemSlotA.remove();
        itemSlotA = item;

        itemSlotA.placeAt(Dimens.scaleX(675), Dimens.scaleY(175));
        itemSlotA.setTouchable(Touchable.disabled);
        itemSlotA.setDisplayMode(5);

        root.addActor(itemSlotA);

        // to buff part
        GunItem buffItem = new GunItem(item);
        // The slot displays item itself, while a separate copy in display mode 0 is equipped on
        // playerCard, so the card and the slot never hold the same actor.
        buffItem.setDisplayMode(0);
        // playerCard must already exist; refreshEquipment creates it before any gun is placed.
        playerCard.equip(buffItem);
    }

    /**
     * place a badge on sector position
     *
     * @param item
     */
    private void placeBadge(BadgeSlot item)
    {
        float tx = Dimens.scaleX(673);
        float ty = Dimens.scaleY(192);

        // The first badge placed replaces topSelector in the top slot; any later badge replaces
        // only the previous badge, because the selector is already gone.
        if (badgeSlot != null)
        {
            badgeSlot.remove();
        }
        else
        {
            topSelector.remove();
        }
        badgeSlot = item;

        badgeSlot.placeAt(tx, ty);
        badgeSlot.setScale(0.7f);
        badgeSlot.setTouchable(Touchable.disabled);
        badgeSlot.setDisplayMode(0);

        root.addActor(badgeSlot);
    }

    /**
     * place an itemB(a rifle) on sector position
     *
     * @param item
     */
    private void placeItemB(GunItem item)
    {
        float tx = Dimens.scaleX(678);
        float ty = Dimens.scaleY(127);

        // Mirrors placeBadge for the bottom slot: the first rifle removes bottomSelector, and
        // later rifles only replace the previous rifle actor.
        if (itemSlotB != null)
        {
            itemSlotB.remove();
        }
        else
        {
            bottomSelector.remove();
        }
        itemSlotB = item;

        itemSlotB.placeAt(tx, ty);
        itemSlotB.setTouchable(Touchable.disabled);
        itemSlotB.setDisplayMode(5);

        root.addActor(itemSlotB);

        // to buff part
        GunItem buffItem = new GunItem(item);
        buffItem.setDisplayMode(0);
        playerCard.equip(buffItem);
    }

    // header preset
    Image prevButton, nextButton, centerButton;

    /**
     * request the ranking list and show the player's own row
     */
    private void showStats(String rankingMode)
    {
        // Nulling rankingRows first stops render from rebuilding the list from the previous
        // board's rows before this request's rows arrive.
        Channels.rankingRows = null;

        // Both groups are emptied and detached. Only rowsGroup is reattached below; showMode swaps
        // in headerGroup for modes 1 and 2.
        rowsGroup.clear();
        rowsGroup.remove();
        headerGroup.clear();
        headerGroup.remove();
        rowsRoot.clear();

        if (loadingLabel != null)
        {
            loadingLabel.remove();
        }

        // Passes the chosen board code plus the strings "0" and "100". Render builds the list once
        // Channels.rankingRows is set again.
        GameController.rankingClient.requestTopScaleList(Channels.accountId,
                GameController.rankingClient.getUserName(), rankingMode, "0", "100");
        SaveManager.saveState();

        rowsRoot.addActor(rowsGroup);

        // own row title
        Label title = new Label(assets.rankingTitle, new LabelStyle(
                assets.font, Color.WHITE));
        // This row starts from local counts; refreshStats replaces it with server values once they
        // arrive with a nonzero fifth field.
        title.setPosition(labelX, labelY);
        headerGroup.addActor(title);

        // name
        Label name = new Label(GameController.rankingClient.getUserName(),
                new LabelStyle(assets.font, Color.WHITE));
        name.setPosition(labelX + columnOffsets[0], labelY);
        headerGroup.addActor(name);

        // won
        Label won = new Label("" + (int) Stats.decode(Channels.winCount),
                new LabelStyle(assets.font, Color.WHITE));
        won.setPosition(labelX + columnOffsets[0] + columnOffsets[1], labelY);
        headerGroup.addActor(won);

        // lost
        Label lost = new Label("" + (int) Stats.decode(Channels.lossCount),
                new LabelStyle(assets.font, Color.WHITE));
        lost.setPosition(labelX + columnOffsets[0] + columnOffsets[1]
                + columnOffsets[2], labelY);
        headerGroup.addActor(lost);

        // percent
        int percentValue = Stats.decode(Channels.winCount)
                + Stats.decode(Channels.lossCount) > 0.0f
                ? (int) (Stats.decode(Channels.winCount)
                / (Stats.decode(Channels.winCount) + Stats.decode(Channels.lossCount)) * 100.0f)
                : 0;
        // percentValue is 0 when both decoded counts are zero, which avoids dividing by zero for a
        // player with no recorded games.
        Label per = new Label(percentValue + "%", new LabelStyle(
                assets.font, Color.WHITE));
        per.setPosition(labelX + columnOffsets[0] + columnOffsets[1]
                + columnOffsets[2] + columnOffsets[3], labelY);
        headerGroup.addActor(per);

        // A fresh label goes directly on the stage above root. The one from a previous call was
        // removed above, so only one is ever attached.
        loadingLabel = new Label("LOADING...", new LabelStyle(assets.font, Color.WHITE));
        loadingLabel.setPosition(Dimens.scaleX(185), Dimens.scaleY(200));
        loadingLabel.setVisible(true);
        stage.addActor(loadingLabel);
    }

    /**
     * show a notice dialog whose text depends on the operator code
     */
    static void showNoticeDialog(ResultScreen screen)
    {
        // Uses the default text unless the carrier id matches one of the two carrier constants,
        // each of which has its own text.
        String noticeText = screen.assets.noticeText;

        if (GameController.platform.getCarrierId() == PlatformHelper.CARRIER_CHINA_UNICOM)
        {
            noticeText = screen.assets.noticeText46001;
        }
        else if (GameController.platform.getCarrierId() == PlatformHelper.CARRIER_CHINA_TELECOM)
        {
            noticeText = screen.assets.noticeText46003;
        }
        new NoticeDialog(screen, screen.stage, screen.root, noticeText).setActive(true);
    }

    final void showLevelIcon()
    {
        // Progress.level is 1-based here: level 1 reads levelIcons[0].
        levelIcon = new Image(assets.levelIcons[Progress.level - 1]);
        levelIcon.setPosition(Dimens.scaleX(481), Dimens.scaleY(305));
        levelIcon.setScale(0.8f);

        // Because it is inserted at index 1 instead of appended, the icon draws behind everything
        // added to root afterwards, including the level panel that onShow adds next.
        root.addActorAt(layerFront, levelIcon);
    }

    /**
     * Loads level n and shows it: a new icon goes in at the old one's layer; the centred header
     * keeps its centre. The arrows call it.
     */
    final void showLevel(int n)
    {
        // The old icon is removed before showLevelIcon inserts a new one; without this, each arrow
        // press would leave another icon on root.
        Progress.setLevel(n);
        levelIcon.remove();
        showLevelIcon();
        headerLabel.setText(Progress.levelNames[0]);
    }

    /**
     * start the processing animation and roll the outcome
     */
    static void startProcessing(ResultScreen screen)
    {
        // startTime is what render checks to run the wait, and roll is fixed now, so the outcome
        // is settled before any waiting.
        screen.startTime = System.currentTimeMillis();
        screen.roll = GameController.randomBetween(0, 100);
        // On wifi the wait is shorter and the first cut point is higher. Example with
        // RemoteSwitch.enabled: roll 91 on wifi falls between 90 and 93 and shows
        // processingTexts[1]; the same roll off wifi falls between 86 and 98 and shows
        // processingTexts[2].
        if (GameController.platform.isWifiConnected())
        {
            screen.delayMillis = GameController.randomBetween(3000, 5000);
            screen.thresholds = new int[]{90, 93, 98, 100};
        }
        else
        {
            screen.delayMillis = GameController.randomBetween(4000, 10000);
            screen.thresholds = new int[]{80, 86, 98, 100};
        }
        // Starts on processingTexts[0], which render redraws with growing dots until the delay
        // passes.
        screen.counterAnimation = new CounterAnimation(screen.stage, screen.root,
                Assets.getInstance().processingTexts[0], false, false);
        screen.counterAnimation.setActive(true);
    }

    /**
     * Select a ranking mode and request its board: mode 0 lists board "2" (as onShow does) and
     * scrolls; modes 1 and 2 show the player's own row on boards "1" and "3" in the list's place.
     * The selected tab is drawn dark, as prevButton is at the start.
     */
    static void showMode(ResultScreen screen, int newMode)
    {
        // Modes 0, 1 and 2 map to prevButton, centerButton and nextButton in that order. The
        // chosen tab is tinted near-black and the other two are reset to white.
        screen.mode = newMode;
        Image[] tabs = {screen.prevButton, screen.centerButton, screen.nextButton};
        for (int i = 0; i < tabs.length; i++)
        {
            if (i == newMode)
            {
                tabs[i].getColor().set(0.1f, 0.1f, 0.1f, 1.0f);
            }
            else
            {
                tabs[i].getColor().set(1, 1, 1, 1);
            }
        }

        // showStats leaves rowsGroup attached and headerGroup detached, which is already the mode
        // 0 layout, so only modes 1 and 2 need the swap below.
        screen.showStats(new String[]{"2", "1", "3"}[newMode]);
        if (newMode != 0)
        {
            // the own row sits at the list's first row, so only one of the two is attached
            screen.rowsGroup.remove();
            screen.rowsRoot.addActor(screen.headerGroup);
        }
    }

    private void refreshStats()
    {
        // Called on every render, so while playerRanking stays set, headerGroup is rebuilt from it
        // each frame; onLeave nulls it.
        if (Channels.playerRanking != null)
        {// refresh stat data

            // A fifth field of "0" leaves the row built by showStats in place. The field is
            // compared with equals, so it must not be null.
            if (!Channels.playerRanking[4].equals("0"))
            {
                // clear() on the first pass empties headerGroup, so the body runs at most once and
                // the group is empty after the loop either way.
                for (int i = 0; i < headerGroup.getChildren().size; i++)
                {
                    headerGroup.getChildren().get(i).remove();

                    headerGroup.clear();
                }

                // set header row
                Label nameLabel = new Label(Channels.playerRanking[0], new LabelStyle(
                        assets.font, Color.WHITE));
                nameLabel.setPosition(labelX + columnOffsets[0], labelY);
                headerGroup.addActor(nameLabel);

                // won
                Label won = new Label(Channels.playerRanking[1], new LabelStyle(
                        assets.font, Color.WHITE));
                won.setPosition(labelX + columnOffsets[0] + columnOffsets[1],
                        labelY);
                headerGroup.addActor(won);

                // lost
                Label lost = new Label(Channels.playerRanking[2], new LabelStyle(
                        assets.font, Color.WHITE));
                lost.setPosition(labelX + columnOffsets[0] + columnOffsets[1]
                        + columnOffsets[2], labelY);
                headerGroup.addActor(lost);

                // The percent is cut at the first '.', so "66.67" shows as "66%". If split returns
                // null, the label reads only "%".
                String[] p = GameController.split(Channels.playerRanking[3], ".");// percent
                String perString = "";

                if (p != null)
                {// delimiter found
                    perString = p[0];
                }
                // percent
                Label per = new Label(perString + "%", new LabelStyle(
                        assets.font, Color.WHITE));
                per.setPosition(labelX + columnOffsets[0] + columnOffsets[1]
                        + columnOffsets[2] + columnOffsets[3], labelY);
                headerGroup.addActor(per);

                Label total = new Label(Channels.playerRanking[4], new LabelStyle(
                        assets.font, Color.WHITE));
                // The fifth field takes the column at labelX, where showStats placed the title
                // label.
                total.setPosition(labelX, labelY);
                headerGroup.addActor(total);

                // Local counts that both equal -Stats.unsetValue are treated as never set, so the
                // server's won and lost values are adopted and saved. Otherwise the local counts
                // are kept.
                if (Channels.winCount == -Stats.unsetValue
                        && Channels.lossCount == -Stats.unsetValue)
                {// Retrieve data
                    Channels.winCount = Integer.parseInt(Channels.playerRanking[1]);
                    Channels.lossCount = Integer.parseInt(Channels.playerRanking[2]);

                    SaveManager.saveStats();
                }
                statsLoaded = true;
            }
        }
    }

    /**
     * on to show the screen
     */
    @Override
    public final void onShow()
    {
        // Points the shared renderer at this stage's sprite batch before anything is added to
        // draw.
        Channels.renderer.setBatch(stage.getSpriteBatch());

        // Index 0 picks the first part and pistol; -1 means no rifle and no badge, which refreshEquipment
        // skips.
        Channels.equippedRole = 0;
        Channels.equippedPistol = 0;
        Channels.equippedRifle = -1;
        Channels.equippedItem = -1;

        // Equipment data loads before refreshEquipment reads the item lists and trial indexes.
        GameProgress.loadEquipData();

        if (Channels.adPending)
        {
            Channels.adPending = false;
        }

        Progress.recordVisit();

        // add root
        stage.addActor(root);

        // Constructed only for its effect on this screen; the instance is not stored.
        new ScreenInputSetup(this);

        // background
        Image scene = new Image(assets.background);
        scene.setWidth(Channels.screenWidth);
        scene.setHeight(Channels.screenHeight);
        // With a 1.1 scale from the bottom-left origin and a shift down of 50 scaled units, the
        // background overhangs the right, top and bottom edges.
        scene.setPosition(Dimens.scaleX(0), Dimens.scaleY(-50));
        scene.getColor().set(1, 1, 1, 1);
        scene.setScale(1.1f);

        root.addActor(scene);

        /*
         * add equipment
         */
        Image equipFrame = new Image(assets.equipFrame);
        equipFrame.setPosition(Dimens.scaleX(456), Dimens.scaleY(90));
        root.addActor(equipFrame);

        /*
         * Top button
         */
        Image topButton = new Image(assets.slotButton);
        topButton.setPosition(Dimens.scaleX(612), Dimens.scaleY(194));
        topButton.addListener(new TopSlotListener(this));
        root.addActor(topButton);
        /*
         * add a lock icon to this button
         */
        lockIcon1 = new Image(assets.lockIcon);
        // Subtracting the lock's own size from the button's far edges puts the lock in the
        // button's top-right corner.
        lockIcon1.setPosition(
                topButton.getX() + topButton.getWidth() - lockIcon1.getWidth(),
                topButton.getY() + topButton.getHeight()
                        - lockIcon1.getHeight());
        root.addActor(lockIcon1);
        lockIcon1.setVisible(false);

        topSelector = new Image(assets.topSelector);
        // Centred on the top button at 65% alpha. It ignores touches so taps reach the button
        // beneath it.
        topSelector.getColor().a = 0.65f;
        topSelector.setPosition(
                topButton.getX() + topButton.getWidth() / 2
                        - topSelector.getWidth() / 2,
                topButton.getY() + topButton.getHeight() / 2
                        - topSelector.getHeight() / 2);
        topSelector.setTouchable(Touchable.disabled);
        root.addActor(topSelector);


        /*
         * Middle button
         */
        Image middleButton = new Image(assets.slotButton);
        middleButton.setPosition(Dimens.scaleX(612), Dimens.scaleY(148));
        middleButton.addListener(new MiddleSlotListener(this));
        root.addActor(middleButton);
        /*
         * add a lock icon to this button
         */
        lockIcon2 = new Image(assets.lockIcon);
        // Uses lockIcon1's width for this lock and the next; all three locks share the lockIcon
        // texture, so the widths are equal.
        lockIcon2.setPosition(
                middleButton.getX() + middleButton.getWidth()
                        - lockIcon1.getWidth(),
                middleButton.getY() + middleButton.getHeight()
                        - lockIcon2.getHeight());
        root.addActor(lockIcon2);
        lockIcon2.setVisible(false);

        /*
         * Bottom button
         */
        Image bottomButton = new Image(assets.slotButton);
        bottomButton.setPosition(Dimens.scaleX(612), Dimens.scaleY(102));
        bottomButton.addListener(new BottomSlotListener(this));
        root.addActor(bottomButton);
        /*
         * add a lock icon to this button
         */
        lockIcon3 = new Image(assets.lockIcon);
        lockIcon3.setPosition(
                bottomButton.getX() + bottomButton.getWidth()
                        - lockIcon1.getWidth(),
                bottomButton.getY() + bottomButton.getHeight()
                        - lockIcon3.getHeight());
        root.addActor(lockIcon3);
        lockIcon3.setVisible(false);
        bottomSelector = new Image(assets.bottomSelector);
        bottomSelector.getColor().a = 0.7f;
        bottomSelector.setPosition(
                bottomButton.getX() + bottomButton.getWidth() / 2
                        - bottomSelector.getWidth() / 2,
                bottomButton.getY() + bottomButton.getHeight() / 2
                        - bottomSelector.getHeight() / 2);
        // Like topSelector, it passes touches through to bottomButton.
        bottomSelector.setTouchable(Touchable.disabled);
        root.addActor(bottomSelector);

        // OK button
        Image okButton = new Image(assets.okButton);
        okButton.setPosition(Dimens.scaleX(461), Dimens.scaleY(97));
        okButton.addListener(new OkButtonListener(this));
        root.addActor(okButton);

        // about button
        Image aboutButton = new Image(assets.aboutButton);
        aboutButton
                .setPosition(
                        okButton.getX() + okButton.getWidth() / 2
                                - aboutButton.getWidth() / 2,
                        Dimens.scaleY(198));
        aboutButton.addListener(new AboutButtonListener(this));
        root.addActor(aboutButton);

        // message label
        messageLabel = new Label(Channels.headerText, new LabelStyle(assets.font, Color.WHITE));
        // Shifting left by half the text width centres the text on scaled x 540; Align.center
        // alone aligns only within the label's own bounds.
        messageLabel.setPosition(Dimens.scaleX(540)
                        - messageLabel.getTextBounds().width / 2,
                Dimens.scaleY(205));
        messageLabel.setAlignment(Align.center);
        messageLabel.setTouchable(Touchable.disabled);
        // The lock icons and selectors exist by now, which refreshEquipment, called next, needs:
        // it shows locks for trial items and removes a selector when its slot is filled.
        root.addActor(messageLabel);

        /*
         * equipment
         */

        refreshEquipment();

        /*
         * add slots
         */
        slots = new SpinReel[5];
        for (int i = 0; i < slots.length; i++)
        {
            SpinReel slot = new SpinReel(assets.reelStrip,
                    assets.reelFrame);

            // Reels sit 18 unscaled pixels apart after a 3-pixel offset. For example, reel 2
            // starts 3 + 2 * 18 = 39 pixels right of scaled x 480.
            slot.setPosition(Dimens.scaleX(480) + 3.0f + i * 18, Dimens.scaleY(255));

            slots[i] = slot;

            slot.addTo(root);
        }
        for (int i = 0; i < slots.length; i++)
        {
            // Reels 0, 1 and 2 stay still; reels 3 and 4 spin.
            if (2 >= i)
            {
                slots[i].setSpinning(false);
            }
            else
            {
                slots[i].setSpinning(true);
            }
        }

        // 00:00 label
        Label timeLabel = new Label("00:00", new LabelStyle(assets.font,
                Color.GRAY));
        timeLabel.setPosition(Dimens.scaleX(590), Dimens.scaleY(255));
        timeLabel.setAlignment(Align.center);
        root.addActor(timeLabel);

        /*
         * Level related
         */
        // level image
        showLevelIcon();

        /*
         * level panel
         */
        final Image levelPanel = new Image(assets.levelPanel);

        levelPanel.setPosition(Dimens.scaleX(456), Dimens.scaleY(294));

        root.addActor(levelPanel);

        // window header
        headerLabel = new Label(Progress.levelNames[0], new LabelStyle(
                assets.font, Color.WHITE));
        // Centred on the panel using the text width at creation time.
        headerLabel.setPosition(
                levelPanel.getX() + levelPanel.getWidth() / 2
                        - headerLabel.getTextBounds().width / 2,
                Dimens.scaleY(430));
        headerLabel.setAlignment(Align.center);
        root.addActor(headerLabel);

        Image leftButton = new Image(assets.leftArrow);
        leftButton.addListener(new PrevLevelListener(this));
        leftButton.setPosition(Dimens.scaleX(448), Dimens.scaleY(311));
        root.addActor(leftButton);

        Image rightButton;
        rightButton = new Image(assets.rightArrow);
        rightButton.addListener(new NextLevelListener(this));
        rightButton.setPosition(722, Dimens.scaleY(311));
        root.addActor(rightButton);

        /*
         * our stats
         */
        final Image statsBackground = new Image(assets.statsPanel);
        statsBackground.setPosition(Dimens.scaleX(40), Dimens.scaleY(21));

        root.addActor(statsBackground);

        Image statsHeader = new Image(assets.statsTitle);
        // Centred horizontally over the stats panel.
        statsHeader.setPosition(statsBackground.getWidth() / 2
                - statsHeader.getWidth() / 2 + statsBackground.getX(), Dimens.scaleY(431));

        root.addActor(statsHeader);

        /*
         * buttons switching modes
         */
        centerButton = new Image(assets.centerTab);
        centerButton.addListener(new CenterModeListener(this));
        centerButton.setPosition(
                statsBackground.getWidth() / 2 - centerButton.getWidth() / 2
                        + statsBackground.getX(), Dimens.scaleY(380));
        root.addActor(centerButton);

        prevButton = new Image(assets.prevTab);
        // Starts dark because mode starts at 0, which matches what showMode draws for mode 0.
        prevButton.getColor().set(0.1f, 0.1f, 0.1f, 1.0f);
        prevButton.addListener(new PrevModeListener(this));
        // With tab width w and panel centre c, centerButton spans c - w/2 to c + w/2. prevButton
        // starts at c - 1.55w and ends at c - 0.55w, and nextButton starts at c + 0.55w, leaving a
        // 0.05w gap on each side of the centre tab.
        prevButton.setPosition(statsBackground.getWidth() / 2
                - centerButton.getWidth() * 1.55f + statsBackground.getX(), Dimens.scaleY(380));
        root.addActor(prevButton);

        nextButton = new Image(assets.nextTab);
        nextButton.addListener(new NextModeListener(this));
        nextButton.setPosition(statsBackground.getWidth() / 2
                + centerButton.getWidth() * 0.55f + statsBackground.getX(), Dimens.scaleY(380));
        root.addActor(nextButton);

        // divider
        Image divider = new Image(assets.divider);
        float mx = statsBackground.getWidth() / 2 - divider.getWidth() / 2;
        divider.setPosition(mx + statsBackground.getX() - Dimens.scaleX(3), Dimens.scaleY(338));
        root.addActor(divider);

        // scroll bar
        scrollTrack = new Image(assets.scrollTrack);
        scrollTrack.setPosition(Dimens.scaleX(410), Dimens.scaleY(55));
        scrollTrack.setScaleY(0.9f);
        scrollTrack.getColor().a = 0.8f;
        root.addActor(scrollTrack);

        scrollThumb = new Image(assets.scrollThumb);
        // Placed at currentY, which still equals baseY, so the thumb starts at the top.
        scrollThumb.setPosition(Dimens.scaleX(406), currentY);
        scrollThumb.getColor().a = 0.8f;
        root.addActor(scrollThumb);
        scrollRange = assets.scrollTrack.getRegionHeight() * 0.9f
                - assets.scrollThumb.getRegionHeight();

        /*
         * loading stats
         */
        stage.addActor(rowsRoot);

        // Board "2" is the mode 0 board, matching the dark prevButton. rowsRoot is on the stage
        // outside root, so the list is not dimmed when root loses focus.
        showStats("2");

        /*
         * add bottom buttons
         */
        Image homeButton = new Image(assets.homeButton);
        homeButton.addListener(new HomeButtonListener(this));
        homeButton.setPosition(Dimens.scaleX(10), Dimens.scaleY(428));
        root.addActor(homeButton);

        Image retryButton = new Image(assets.retryButton);
        retryButton.addListener(new RetryButtonListener(this));
        retryButton.setPosition(Dimens.scaleX(456), Dimens.scaleY(21));
        root.addActor(retryButton);

        // share button
        Image shareButton = new Image(assets.shareButton);
        shareButton.addListener(new ShareButtonListener(this));
        // Sits 2 pixels to the right of the retry button.
        shareButton.setPosition(retryButton.getX() + retryButton.getWidth()
                + 2, Dimens.scaleY(21));
        root.addActor(shareButton);

        /*
         * Update top message board
         */
        if (Settings.pendingResultMessage)
        {
            // show out result and message
            new CounterAnimation(stage, root,
                    Assets.getInstance().resultMessageParts[0]
                            + Progress.lastResult
                            + Assets.getInstance().resultMessageParts[1]
                            + Progress.resultRange[0] + "-"
                            + Progress.resultRange[3]
                            + Assets.getInstance().resultMessageParts[2], true, false).setActive(true);

            // Clearing the flag and saving settings makes this message appear once, not on every
            // onShow.
            Settings.pendingResultMessage = false;
            // save it
            SaveManager.saveSettings();
        }

        /*
         * popup window
         */
        if (firstVisit)
        {// show a popup window
            // A popup is offered only when the session count is odd.
            if (Channels.sessionCount % 2 != 0)
            {
                // create the group

                List<Integer> groupSet = new ArrayList<Integer>();

                // Group 1 is always a candidate; groups 2 and 3 are added only while their gift
                // flag is false. Example: with giftTwo true and giftThree false the set is {1, 3},
                // and nextInt(2) picks each with equal chance.
                groupSet.add(1);

                if (!GameProgress.giftTwo)
                {
                    groupSet.add(2);
                }

                if (!GameProgress.giftThree)
                {
                    groupSet.add(3);
                }

                Random random = new Random();

                int group = random.nextInt(groupSet.size());

                PopupDialog popupDialog = new PopupDialog(stage, root,
                        groupSet.get(group));
                popupDialog.setActive(true);

                firstVisit = false;
            }
        }
    }

    /**
     * override this method to add/remove actors when render
     */
    @Override
    public final void render(float delta)
    {
        /*
         * create stats
         */
        if (rowsGroup.getChildren().size <= 0)
        {// initialize
            // Rows are built once per response. This block runs only while rowsGroup is empty, and
            // showStats and onLeave empty it and null rankingRows, so the next response rebuilds
            // the list.
            if (Channels.rankingRows != null)
            {
                loadingLabel.setVisible(false);

                // init
                for (int i = 0; i < Channels.rankingRows.length; i++)
                {
                    // Each row adds exactly five labels: name, won, lost, percent, then the fifth
                    // field. The scroll loop below counts children in fives to find the row, so
                    // this count must stay in step with it. Row i sits i row heights below labelY.
                    Label nameLabel = new Label(Channels.rankingRows[i][0], new LabelStyle(
                            assets.font, Color.WHITE));
                    nameLabel.setPosition(labelX + columnOffsets[0],
                            labelY - i * columnOffsets[5]);
                    rowsGroup.addActor(nameLabel);

                    // won
                    Label won = new Label(Channels.rankingRows[i][1], new LabelStyle(
                            assets.font, Color.WHITE));
                    won.setPosition(labelX + columnOffsets[0] + columnOffsets[1],
                            labelY - i * columnOffsets[5]);
                    rowsGroup.addActor(won);

                    // lost
                    Label lost = new Label(Channels.rankingRows[i][2], new LabelStyle(
                            assets.font, Color.WHITE));
                    lost.setPosition(labelX + columnOffsets[0] + columnOffsets[1]
                            + columnOffsets[2], labelY - i * columnOffsets[5]);
                    rowsGroup.addActor(lost);

                    String percentText = "";
                    String[] p = GameController.split(Channels.rankingRows[i][3], ".");// result
                    if (p != null)
                    {// delimiter found
                        percentText = p[0];
                    }
                    // percent
                    Label percent = new Label(percentText + "%", new LabelStyle(
                            assets.font, Color.WHITE));
                    percent.setPosition(labelX + columnOffsets[0] + columnOffsets[1]
                            + columnOffsets[2] + columnOffsets[3],
                            labelY - i * columnOffsets[5]);
                    rowsGroup.addActor(percent);

                    Label total = new Label(Channels.rankingRows[i][4],
                            new LabelStyle(assets.font,
                                    Color.WHITE));
                    total.setPosition(labelX, labelY - i * columnOffsets[5]);
                    rowsGroup.addActor(total);
                }
            }
        }

        /*
         * scroll availability
         */
        float deltaOffset = Gdx.input.getDeltaY() / 4 * columnOffsets[5];

        // refresh rows
        if (rowsGroup != null && mode == 0)
        {// scroller binds to rows

            // getDeltaY returns whole pixels, so dividing by 4 is integer division: a 9-pixel drag
            // moves 2 row heights, and drags under 4 pixels move nothing. Input is read in every
            // mode but applied only here, in mode 0.
            scrollOffset -= deltaOffset;
            // The bottom limit of 90 row heights matches the divisor in the thumb formula below,
            // so the thumb reaches baseY - scrollRange exactly at that limit.
            if (scrollOffset < 0)
            {
                scrollOffset = 0;
            } // top
            else if (scrollOffset > 90 * columnOffsets[5])
            {
                scrollOffset = 90 * columnOffsets[5];
            } // bottom

            // thumb
            currentY = baseY
                    - scrollRange * scrollOffset
                    / (90 * columnOffsets[5]);
            // Example: at 45 row heights, the thumb sits half of scrollRange below baseY.
            scrollThumb.setY(currentY);

            int row = 0;
            int column = 0;

            // y is adjustable
            for (int i = 0; i < rowsGroup.getChildren().size; i++)
            {
                // The cast relies on rowsGroup holding only Labels, which is all the row builder
                // above adds.
                Label item = (Label) rowsGroup.getChildren().get(i);

                // Each label gets its row's base y plus scrollOffset, so the list moves up as the
                // offset grows.
                item.setY(labelY - row
                        * columnOffsets[5] + scrollOffset);

                // column counts 0 to 4 across a row's five labels, and row advances after the
                // fifth label.
                if (column < 4)
                {
                    column++;
                }
                else
                {
                    row++;
                    column = 0;
                }

                // Only the nine row positions from labelY down to labelY - 8 row heights stay
                // visible. Example: with a scrollOffset of two row heights, rows 0 and 1 rise
                // above labelY and hide, while rows 2 to 10 show.
                if (item.getY() > labelY
                        || item.getY() < labelY - 8
                        * columnOffsets[5])
                {
                    item.setVisible(false);
                }
                else
                {
                    item.setVisible(true);
                }
            }
        }

        // Track and thumb appear only for the scrollable mode 0 list.
        if (mode == 0)
        {
            scrollThumb.setVisible(true);
            scrollTrack.setVisible(true);
        }
        else
        {
            scrollThumb.setVisible(false);
            scrollTrack.setVisible(false);
        }

        // refresh stats
        refreshStats();

        // check for result
        if (startTime > 0)
        {
            // Resetting startTime to 0 makes this result branch run once per startProcessing call.
            if (System.currentTimeMillis() - startTime > delayMillis)
            {// delay elapsed
                startTime = 0;

                // With RemoteSwitch.enabled off, every roll ends on processingTexts[1].
                if (RemoteSwitch.enabled)
                {
                    // A roll below thresholds[0] starts play. Team and armor come from the
                    // playerCard built by refreshEquipment, and the play count is raised and saved
                    // before the screen switch.
                    if (roll < thresholds[0])
                    {
                        AudioManager.playStartSound();

                        GameData.reset();
                        Channels.team = playerCard.primaryStat;
                        Channels.playerArmorId = playerCard.secondaryStat;
                        Channels.playCount++;
                        SaveManager.savePlayCount();

                        switchScreen(new WelcomeScreen(getScreenState(), new GameScene(getScreenState())),
                                Actions.fadeOut(0.2f));
                    }
                    else if (roll >= thresholds[0]
                            && roll < thresholds[1])
                    {
                        // Each status text replaces the running animation: the old one is
                        // deactivated before a new CounterAnimation takes the field.
                        counterAnimation.setActive(false);
                        counterAnimation = new CounterAnimation(
                                stage, root,
                                Assets.getInstance().processingTexts[1], true, true);
                        counterAnimation.setActive(true);
                    }
                    else if (roll >= thresholds[1]
                            && roll < thresholds[2])
                    {
                        counterAnimation.setActive(false);
                        counterAnimation = new CounterAnimation(
                                stage, root,
                                Assets.getInstance().processingTexts[2], true, true);
                        counterAnimation.setActive(true);
                    }
                    else
                    {
                        // Rolls at or above thresholds[2] show processingTexts[4].
                        counterAnimation.setActive(false);
                        counterAnimation = new CounterAnimation(
                                stage, root,
                                Assets.getInstance().processingTexts[4], true, true);
                        counterAnimation.setActive(true);
                    }
                }
                else
                {
                    counterAnimation.setActive(false);
                    counterAnimation = new CounterAnimation(
                            stage, root,
                            Assets.getInstance().processingTexts[1], true, true);
                    counterAnimation.setActive(true);
                }
            }
            else
            {
                // animate for processing
                if (GameController.randomChance(10))
                {
                    // animFrame cycles through 0, 1, 2, 3, 4: frames 0 to 3 show the text with
                    // zero to three dots, frame 4 matches no case and leaves the text as is, and
                    // then the counter wraps to 0. It advances only on ticks where
                    // randomChance(10) passes, so the dots move at an irregular pace.
                    switch (animFrame)
                    {
                        case 0:
                            counterAnimation
                                    .setText(Assets.getInstance().processingTexts[0]);
                            break;
                        case 1:
                            counterAnimation
                                    .setText(Assets.getInstance().processingTexts[0]
                                            + ".");
                            break;
                        case 2:
                            counterAnimation
                                    .setText(Assets.getInstance().processingTexts[0]
                                            + "..");
                            break;
                        case 3:
                            counterAnimation
                                    .setText(Assets.getInstance().processingTexts[0]
                                            + "...");
                            break;
                    }

                    if (animFrame > 3)
                    {
                        animFrame = 0;
                    }
                    else
                    {
                        animFrame++;
                    }
                }
            }
        }

        super.render(delta); // always call this after you render.
    }

    @Override
    public final void update()
    {
        // refresh overlay if loaded
        if (overlay != null)
        {
            overlay.refreshCounters();
        }
    }

    @Override
    public final void onFocusChanged(boolean activated)
    {
        // Gaining focus sets Channels.currentScreen to 4 and restores root's alpha, visibility and
        // input; losing focus dims root to half alpha and blocks its input. rowsRoot and
        // loadingLabel sit on the stage outside root, so they are not dimmed.
        if (activated)
        {
            Channels.currentScreen = 4;

            root.getColor().a = 1;
            root.setVisible(true);

            root.setTouchable(Touchable.enabled);
        }
        else
        {
            root.getColor().a = 0.5f;
            root.setTouchable(Touchable.disabled);
        }
    }

    @Override
    public final void onLeave()
    {
        // Emptying the groups and nulling both ranking fields lets the next response rebuild the
        // list and stops refreshStats from redrawing old data.
        rowsGroup.clear();
        headerGroup.clear();

        Channels.playerRanking = null;
        Channels.rankingRows = null;
    }

    @Override
    public final void onEnter()
    {
        // Stage alpha starts at 0, so the 0.2 s fade-in begins from fully transparent.
        stage.getRoot().getColor().a = 0;
        runThenEnableInput(Actions.fadeIn(0.2f));
    }

    @Override
    public final void refreshEquipment()
    {
        /*
         * loading equip
         */
        if (playerCard != null)
        {
            // A new playerCard is built on every call. It must exist before placeItemA and
            // placeItemB run, because both equip onto it.
            playerCard.remove();
        }
        // set up player part
        playerCard = new PartItem(
                Channels.parts
                        .elementAt(Channels.equippedRole));
        playerCard.remove();
        playerCard.placeAt(Dimens.scaleX(545), Dimens.scaleY(120));
        playerCard.setContentScale(1.0f, 1.0f);
        playerCard.setTouchable(Touchable.disabled);

        root.addActor(playerCard);

        /*
         * pistol
         */
        if (itemSlotA != null)
        {
            // Detaches the previous pistol actor; placeItemA then places the new one.
            itemSlotA.remove();
        }

        itemSlotA = new GunItem(Channels.pistols.elementAt(Channels.equippedPistol));
        placeItemA(itemSlotA);

        /*
         * Rifle setting
         */
        if (Channels.equippedRifle >= 0)
        {
            // A negative index, which onShow sets, leaves the bottom slot and bottomSelector as
            // they are.
            placeItemB(new GunItem(
                    Channels.rifles.elementAt(Channels.equippedRifle)));
        }

        /*
         * Badge setting
         */
        if (Channels.equippedItem >= 0)
        {
            BadgeSlot badge = new BadgeSlot(
                    Channels.itemTemplates.elementAt(Channels.equippedItem));

            placeBadge(new BadgeSlot(badge));
        }

        // trial badge in top sector
        if (GameProgress.itemTest.getIndex() != -1)
        {
            // Trial items are applied after the equipped ones, so a trial badge replaces any
            // equipped badge in the top slot and reveals lockIcon1.
            BadgeSlot badge = new BadgeSlot(Channels.itemTemplates
                    .elementAt(GameProgress.itemTest.getIndex()));

            placeBadge(new BadgeSlot(badge));

            // lock image
            lockIcon1.setVisible(true);
        }


        // set up pistol, show able to select
        if (GameProgress.pistolTest.getIndex() != -1)
        {
            // a test item in middle sector
            GunItem pistol = new GunItem(Channels.pistols
                    .elementAt(GameProgress.pistolTest.getIndex()));

            // Replaces the slot's pistol. equip is called on playerCard for both pistols, the
            // equipped one first and then the trial one.
            placeItemA(pistol);

            // lock image
            lockIcon2.setVisible(true);
        }

        // trial rifle in bottom sector
        if (GameProgress.rifleTest.getIndex() != -1)
        {
            // A trial rifle fills or replaces the bottom slot, removing bottomSelector if the slot
            // was empty, and reveals lockIcon3.
            placeItemB(new GunItem(
                    Channels.rifles.elementAt(
                            GameProgress.rifleTest.getIndex())));

            // lock image
            lockIcon3.setVisible(true);
        }
    }
}
