/*
 * Builds and runs the level-select hub: one scene2d group holding the equipped character with its
 * weapons and item, shop tabs, a horizontal row of level tabs, the chosen level's picture and
 * texts, and tutorial hints. Everything is built in onShow, which first reloads saved progress and
 * equipment into Channels and Progress. Choosing a level updates Progress, the tab highlights and
 * Channels.selectedLevel, which the play button's listener then reads. Listener classes in this
 * package reach back into the package-private fields here, such as scrollPane, scrollOffset, the
 * arrows, dialog and subScreen.
 */
package app.game.hub;

import app.game.Assets;
import app.game.BaseScreen;
import app.game.Channels;
import app.game.GameProgress;
import app.game.SaveManager;
import app.game.Settings;
import app.game.TextBanner;
import app.game.core.AudioManager;
import app.game.core.Dimens;
import app.game.core.GameController;
import app.game.util.TutorialHelper;
import app.game.actor.item.BadgeSlot;
import app.game.actor.item.GunItem;
import app.game.actor.item.PartItem;
import app.game.config.Progress;
import app.game.screen.CounterAnimation;
import app.game.screen.PopupDialog;
import app.game.screen.SpinReel;
import app.ui.menu.ShopScreen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import main.fm.cs.zh.ty.GameApp;

public final class LevelSelectScreen extends BaseScreen
{
        private PopupDialog popup;
        /**
         * Last level accepted by selectLevel; the play button offers gift 4 only when this is at
         * least 3.
         */
        int currentLevel;

        private Overlay overlay;
        private Tooltip tooltip;
        private GunScreen effect;
        /**
         * Tutorial banners, one per entry of assets.tutorialHints, created only while the tutorial
         * is on; hintIndex is the one now shown.
         */
        private TextBanner[] hints;
        private int hintIndex;

        /**
         * Five reel digits drawn in a row under the status panel; only the first three are
         * undimmed.
         */
        private SpinReel[] digits;
        /**
         * Set by the play button's listener to the purchase prompt it shows.
         */
        CounterAnimation dialog;
        /**
         * Set by the tab listeners to the shop they open; update refreshes its counters on each
         * call while it is set.
         */
        ShopScreen subScreen;

        /**
         * Scroll arrows: a 0.7 grey tint marks the direction that can't scroll further, white
         * marks one that can.
         */
        Image leftArrow, rightArrow;
        /**
         * badge is the pistol shown by the tabs; lowerBadge is the rifle, null until a rifle is
         * equipped or tested.
         */
        public GunItem badge, lowerBadge;
        /**
         * Equipped or test item; null while none has been set, which is also while the upper tab
         * highlight is still on screen.
         */
        public BadgeSlot sideBadge;
        /**
         * Equipped character; both gun setters attach a copy of their weapon to it, and the play
         * listeners read its style and variant.
         */
        public PartItem frame;
        private Label titleLabel, descriptionLabel;
        Label headerLabel;
        private Image levelImage;
        /**
         * Highlights over the top and bottom tabs; each is removed the first time its slot
         * receives an item.
         */
        private Image buttonHighlight,buttonHighlightLower;
        /**
         * New-item markers for the top, middle and bottom tabs, shown by refreshEquipment when a
         * test item exists for that slot.
         */
        private Image badgeIconTop,badgeIconMiddle,badgeIconBottom;
        Assets assets;
        public Group root;
        /**
         * Taken from the constructor's playGift and cleared once the gift dialog opens, so one
         * screen instance opens it at most once.
         */
        private boolean showBonusDialog;
        /**
         * One row per tutorial hint: x, y measured down from the top of the screen, then two signs
         * whose negative values set TextBanner's two boolean flags. Row i feeds hint i, so there
         * must be a row for every tutorial hint.
         */
        private float[][] hintPositions = {
                        {80, 210, 1, -1},
                        {520, 250, 1, 1},
                        {320, 300, -1, 1},
                        {470, 290, -1, 1},
                        {470, 340, -1, 1},
                        {470, 245, -1, 1},
                        {400, 420, -1, 1}
        };
        /**
         * Horizontal scroll position, kept equal to the pane's by ScrollChangeListener and stepped
         * back by 80 by ScrollLeftListener.
         */
        float scrollOffset = 0;
        Table levelTable = new Table();
        ScrollPane scrollPane;

        public final int tabFirst = 0, tabSecond = 1, tabThird = 2, tabFourth = 3, tabFifth = 4;


        /**
         * playGift asks for a gift dialog on the next onShow. The dialog appears only if
         * Channels.sceneCount is also odd.
         */
        public LevelSelectScreen(GameApp game, boolean playGift)
        {
                // The actor tree is not built here but in onShow; the constructor only fetches the
                // assets, creates the empty root, turns on back-key catching and keeps the gift
                // request.
                super(new Stage(Channels.screenWidth, Channels.screenHeight, false), game, new TutorialHelper());
                assets = Assets.getInstance();
                root = new Group();
                enableBackKeyCatch();
                showBonusDialog = playGift;
        }

        @Override
        public final void onShow()
        {
                // Points the shared renderer at this stage's sprite batch before any actor is
                // created.
                Channels.renderer.setBatch(stage.getSpriteBatch());
                // Defaults before the saved data loads: role 0 and pistol 0, with -1 meaning no
                // rifle and no item, which refreshEquipment treats as empty slots.
                Channels.equippedRole = 0;
                Channels.equippedPistol = 0;
                Channels.equippedRifle = -1;
                Channels.equippedItem = -1;
                SaveManager.loadProgress();
                GameProgress.loadEquipData();
                SaveManager.loadItems();

                // On desktop 15 levels are unlocked whatever the saved progress says.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop)
                        Channels.unlockedLevels = 15;
                // Progress starts on the highest unlocked level, so the picture and texts built
                // below show that level until selectLevel runs.
                Progress.setLevel(Channels.unlockedLevels);

                if (Channels.pendingFlag)
                        Channels.pendingFlag = false;

                Image hubBackground = new Image(assets.hubBackground);
                hubBackground.setWidth(Channels.screenWidth);
                hubBackground.setHeight(Channels.screenHeight);
                hubBackground.setPosition(Dimens.scaleX(0), Dimens.scaleY(-50));
                hubBackground.getColor().set(1f, 1f, 1f, 0.8f);
                hubBackground.setScale(1.1f);
                root.addActor(hubBackground);

                Image bars = new Image(assets.statusPanel);
                bars.setPosition(Dimens.scaleX(456), Dimens.scaleY(90));
                root.addActor(bars);

                // The three tabs share x 612 and are 46 apart: the top one opens shop tab 3, the
                // middle shop tab 2, the bottom one goes to TabOneClickListener.
                Image shopTab = new Image(assets.tabButton);
                shopTab.setPosition(Dimens.scaleX(612), Dimens.scaleY(194));
                shopTab.addListener(new TabThreeClickListener(this));
                root.addActor(shopTab);

                // This "new" marker sits in the top-right corner of its tab. It stays hidden until
                // refreshEquipment finds a test item for that slot.
                badgeIconTop = new Image(assets.newBadge);
                badgeIconTop.setPosition(shopTab.getX() + shopTab.getWidth()
                                - badgeIconTop.getWidth(), shopTab.getY() + shopTab.getHeight()
                                - badgeIconTop.getHeight());
                root.addActor(badgeIconTop);
                badgeIconTop.setVisible(false);

                buttonHighlight = new Image(assets.tabHighlight);
                buttonHighlight.getColor().a = 0.65f;
                // Centres the highlight on the top tab and makes it ignore touches so clicks reach
                // the tab beneath.
                buttonHighlight.setPosition(shopTab.getX() + shopTab.getWidth()
                                / 2 - buttonHighlight.getWidth() / 2, shopTab.getY()
                                + shopTab.getHeight() / 2 - buttonHighlight.getHeight() / 2);
                buttonHighlight.setTouchable(Touchable.disabled);
                root.addActor(buttonHighlight);

                Image weaponTab = new Image(assets.tabButton);
                weaponTab.setPosition(Dimens.scaleX(612), Dimens.scaleY(148));
                weaponTab.addListener(new TabTwoClickListener(this));
                root.addActor(weaponTab);

                badgeIconMiddle = new Image(assets.newBadge);
                badgeIconMiddle.setPosition(weaponTab.getX() + weaponTab.getWidth()
                                - badgeIconTop.getWidth(), weaponTab.getY() + weaponTab.getHeight()
                                - badgeIconMiddle.getHeight());
                root.addActor(badgeIconMiddle);
                badgeIconMiddle.setVisible(false);

                Image gearTab = new Image(assets.tabButton);
                gearTab.setPosition(Dimens.scaleX(612), Dimens.scaleY(102));
                gearTab.addListener(new TabOneClickListener(this));
                root.addActor(gearTab);

                badgeIconBottom = new Image(assets.newBadge);
                badgeIconBottom.setPosition(gearTab.getX() + gearTab.getWidth()
                                - badgeIconTop.getWidth(), gearTab.getY() + gearTab.getHeight()
                                - badgeIconBottom.getHeight());
                root.addActor(badgeIconBottom);
                badgeIconBottom.setVisible(false);
                

                // Same centring and click-through for the bottom tab's highlight, at 0.7 opacity.
                buttonHighlightLower = new Image(assets.tabHighlightLower);
                buttonHighlightLower.getColor().a = 0.7f;
                buttonHighlightLower.setPosition(gearTab.getX() + gearTab.getWidth()
                                / 2 - buttonHighlightLower.getWidth() / 2, gearTab.getY()
                                + gearTab.getHeight() / 2 - buttonHighlightLower.getHeight() / 2);
                buttonHighlightLower.setTouchable(Touchable.disabled);
                root.addActor(buttonHighlightLower);

                Image store = new Image(assets.storeButton);
                store.setPosition(Dimens.scaleX(461), Dimens.scaleY(97));
                store.addListener(new ShopClickListener(this));
                root.addActor(store);

                // Centred horizontally on the store button, higher up the panel.
                Image helpButton = new Image(assets.helpButton);
                helpButton.setPosition(
                                store.getX() + store.getWidth() / 2
                                                - helpButton.getWidth() / 2, Dimens.scaleY(198));
                helpButton.addListener(new HelpClickListener(this));
                root.addActor(helpButton);

                headerLabel = new Label(Channels.headerText,
                                new LabelStyle(assets.font,
                                                Color.WHITE));
                // Centred on x 540 using the text width measured when the label is made, so the
                // header grows evenly to both sides.
                headerLabel.setPosition(
                                Dimens.scaleX(540) - headerLabel.getTextBounds().width / 2,
                                Dimens.scaleY(205));
                headerLabel.setAlignment(Align.center);
                headerLabel.setTouchable(Touchable.disabled);
                root.addActor(headerLabel);

                // This must come after the tab markers and highlights exist, because refreshEquipment
                // shows the markers and setSideBadge and setLowerBadge remove the highlights.
                refreshEquipment();

                // Reel i sits at scaleX(480) + 3 + 18i, so reel 0 starts 3 right of x 480 and reel
                // 4 sits 75 right of it.
                digits = new SpinReel[5];
                for (int i = 0; i < digits.length; i++) {
                        SpinReel spinningDigit = new SpinReel(assets.reelDigits, assets.reelBackground);
                        spinningDigit.place(Dimens.scaleX(480) + 3 + i * 18, Dimens.scaleY(255));
                        digits[i] = spinningDigit;
                        digits[i].addTo(root);
                }

                // Reels 0 to 2 stay bright, reels 3 and 4 are dimmed.
                for (int i = 0; i < digits.length; i++) {
                        if (2 >= i)
                                digits[i].setDimmed(false);
                        else
                                digits[i].setDimmed(true);
                }

                Label timeLabel = new Label("00:00", new LabelStyle(assets.font,
                                Color.GRAY));
                timeLabel.setPosition(Dimens.scaleX(590), Dimens.scaleY(255));
                timeLabel.setAlignment(Align.center);
                root.addActor(timeLabel);

                Image stage1 = new Image(assets.stagePanel);
                stage1.setPosition(Dimens.scaleX(42), Dimens.scaleY(21));
                root.addActor(stage1);

                // Progress.level is 1-based, so level 1 uses levelRegions[0]. The picture is
                // inserted behind stage1 so the panel is drawn over it.
                levelImage = new Image(assets.levelRegions[Progress.level - 1]);
                levelImage.setPosition(Dimens.scaleX(93), Dimens.scaleY(135));
                root.addActorBefore(stage1, levelImage);

                Image title = new Image(assets.titlePanel);
                title.setPosition(Dimens.scaleX(89), Dimens.scaleY(238));
                root.addActor(title);

                // Centred on the title panel using the text size at the 1.2 font scale.
                titleLabel = new Label(Progress.texts[0], new LabelStyle( // titlename
                                assets.font, Color.WHITE));
                titleLabel.setFontScale(1.2f);
                titleLabel.setPosition(
                                title.getX() + title.getWidth() / 2 - titleLabel.getTextBounds().width / 2,
                                title.getY() + title.getHeight() / 2 - titleLabel.getTextBounds().height / 2);
                titleLabel.setAlignment(Align.center);
                root.addActor(titleLabel);

                // Wraps at width 313 and aligns to the top left, so long descriptions grow
                // downward.
                descriptionLabel = new Label(Progress.texts[1], // description
                                new LabelStyle(assets.font, Color.WHITE));
                descriptionLabel.setPosition(Dimens.scaleX(94), Dimens.scaleY(96));
                descriptionLabel.setWrap(true);
                descriptionLabel.setWidth(Dimens.scaleX(313));
                descriptionLabel.setAlignment(Align.top | Align.left, Align.left);
                root.addActor(descriptionLabel);

                Image backButton = new Image(assets.backButton);
                backButton.addListener(new ReturnClickListener(this));
                backButton.setPosition(Dimens.scaleX(10), Dimens.scaleY(428));
                root.addActor(backButton);

                Image settings = new Image(assets.settingsButton);
                settings.addListener(new SettingsClickListener(this));
                settings.setPosition(Dimens.scaleX(456), Dimens.scaleY(21));
                root.addActor(settings);

                Image playNow = new Image(assets.playButton);
                playNow.addListener(new PlayClickListener(this));
                // Placed 2 units right of the settings button on the same baseline.
                playNow.setPosition(settings.getX() + settings.getWidth() + 2, Dimens.scaleY(21));
                root.addActor(playNow);

                stage.addActor(root);

                // Only the first hint starts visible. nextHint moves on by one hint for each
                // level pick or tab click.
                if (Settings.tutorial) {
                        // Built only when the tutorial is on; otherwise hints stays null.
                        hints = new TextBanner[assets.tutorialHints.length];
                        for (int i = 0; i < hints.length; i++) {
                                // Row 0, {80, 210, 1, -1}, gives flags false and true at x
                                // scaleX(80) and y screenHeight minus scaleY(210).
                                hints[i] = new TextBanner(assets.tutorialHints[i], 1f,
                                                1f, hintPositions[i][2] < 0, hintPositions[i][3] < 0, 2, Dimens.scaleX(hintPositions[i][0]),
                                                Channels.screenHeight - Dimens.scaleY(hintPositions[i][1]), Color.BLACK);
                                if (i == 0)
                                        hints[i].setVisible(true);
                                else
                                        hints[i].setVisible(false);
                                // Hints go on the stage, not into root, so the dimming and input
                                // blocking that onFocusChanged applies to root leave them
                                // untouched.
                                stage.addActor(hints[i]);
                        }
                }

                Image stageSet = new Image(assets.stageSet);
                stageSet.setPosition(
                                stage.getWidth() / 2 - stageSet.getWidth() / 2,
                                Dimens.scaleY(293));
                root.addActor(stageSet);

                Image lineup = new Image(assets.lineup);
                lineup.setPosition(Dimens.scaleX(183), Dimens.scaleY(428));
                root.addActor(lineup);

                // Starts grey, because the pane starts at its left edge.
                leftArrow = new Image(assets.leftArrow);
                leftArrow.setScale(1.05f);
                leftArrow.setColor(0.7f, 0.7f, 0.7f, 1f);
                leftArrow.setPosition(Dimens.scaleX(27), Dimens.scaleY(305));
                root.addActor(leftArrow);

                rightArrow = new Image(assets.rightArrow);
                rightArrow.setScale(1.05f);
                rightArrow.addListener(new ScrollRightListener(this));
                rightArrow.setPosition(stageSet.getX()
                                + stageSet.getWidth() - rightArrow.getWidth()
                                * 0.88f, Dimens.scaleY(305));
                root.addActor(rightArrow);

                leftArrow.addListener(new ScrollLeftListener(this));


                // Adding new level select tabs

                levelTable.padTop(68);
                // Only the vertical axis is disabled, so the level row scrolls sideways only.
                scrollPane = new ScrollPane(levelTable);
                scrollPane.setBounds(Dimens.scaleX(76), Dimens.scaleY(360), Dimens.scaleX(653), Dimens.scaleY(70));
                scrollPane.setScrollingDisabled(false, true);
                scrollPane.addListener(new ScrollChangeListener(this));
                root.addActor(scrollPane);

                // Tabs are added in level order, so child k of levelTable is level k + 1, which
                // selectLevel relies on. levelRecords is 0-based; tabs above unlockedLevels are
                // locked.
                for (int i = 0; i < Channels.levelCount; i++) {
                        int level = i + 1;
                        LevelTab tab = new LevelTab(this, level);
                        levelTable.add(tab).uniform();
                        tab.setRecord(Channels.levelRecords[level - 1]);

                        if (level > Channels.unlockedLevels) {
                                tab.lock();
                        }
                }

                // With the tutorial on no level is selected here, so the first hint is not
                // advanced before the player acts.
                if (!Settings.tutorial)
                        selectLevel(Channels.selectedLevel);
                

                // Needs both the constructor flag and an odd sceneCount. Gift 1 is always a
                // candidate and 2 and 3 join only while not yet received, so with giftTwo received
                // the list is [1, 3] and each is picked half the time.
                if (showBonusDialog && Channels.sceneCount %2 != 0) {
                        List<Integer> tempGiftList = new ArrayList<Integer>();
                                tempGiftList.add(1);
                        if (!GameProgress.giftTwo)
                                tempGiftList.add(2);

                        if (!GameProgress.giftThree)
                                tempGiftList.add(3);

                        int rand = new Random().nextInt(tempGiftList.size());

                        PopupDialog newGift = new PopupDialog(stage,root,tempGiftList.get(rand));
                        newGift.setActive(true);
                        showBonusDialog = false;
                }


                // A pending purchase is reported once, with the selected level appended to the
                // event name, and the flag is cleared first so a later show doesn't report it
                // again.
                if (Channels.purchasePending) {
                        Channels.purchasePending = false;
                        GameController.session.reportEvent(assets.purchaseEvent + Channels.selectedLevel);
                }
        }

        /**
         * Always advances the tutorial hint, even for a locked level. Only a level up to
         * unlockedLevels changes Progress, the tab highlights, picture, texts and the stored
         * selection; i is 1-based and matches table child i - 1.
         */
        void selectLevel(int i)
        {
                nextHint();

                if (i <= Channels.unlockedLevels) {
                        LevelTab newLevel;
                        Progress.setLevel(i);

                        for (int k = 0; k < levelTable.getChildren().size; ++k) {
                                newLevel = (LevelTab) levelTable.getChildren().get(k);
                                if (k != i - 1) {
                                        newLevel.setSelected(false);
                                } else {
                                        newLevel.setSelected(true);
                                }
                        }

                        levelImage.setDrawable(assets.levelDrawables[Progress.level -1]);
                        titleLabel.setText(Progress.texts[0]);
                        descriptionLabel.setText(Progress.texts[1]);
                        AudioManager.play(assets.clickSound);
                        currentLevel = i;
                        Channels.selectedLevel = i;
                }
        }

        /**
         * Replaces the pistol display: removes the current badge actor, so badge must be non-null
         * on entry, shows item in state 5 by the tabs, and attaches a second GunItem built from
         * item in state 0 to frame.
         */
        private void setBadge(GunItem item)
        {
                this.badge.remove();
                this.badge = item;
                this.badge.place(Dimens.scaleX(675), Dimens.scaleY(175));
                this.badge.setTouchable(Touchable.disabled);
                this.badge.setState(5);
                this.root.addActor(this.badge);
                GunItem copy = new GunItem(item);
                copy.setState(0);
                this.frame.attach(copy);
        }

        /**
         * With no previous item, the top tab highlight is removed instead, so it vanishes with the
         * first item and is not re-added while this screen lives. Unlike the gun setters, nothing
         * is attached to frame.
         */
        private void setSideBadge(BadgeSlot slot)
        {
                if (this.sideBadge != null) {
                        this.sideBadge.remove();
                } else {
                        this.buttonHighlight.remove();
                }

                this.sideBadge = slot;
                this.sideBadge.place(Dimens.scaleX(673), Dimens.scaleY(192));
                this.sideBadge.setScale(0.7f);
                this.sideBadge.setTouchable(Touchable.disabled);
                this.sideBadge.setState(0);
                this.root.addActor(this.sideBadge);
        }

        /**
         * Same pattern as setSideBadge for the bottom highlight, plus a state-0 copy attached to
         * frame as setBadge does.
         */
        private void setLowerBadge(GunItem item)
        {
                        if (this.lowerBadge != null) {
                                this.lowerBadge.remove();
                        } else {
                                this.buttonHighlightLower.remove();
                        }

                        this.lowerBadge = item;
                        this.lowerBadge.place(Dimens.scaleX(678), Dimens.scaleY(127));
                        this.lowerBadge.setTouchable(Touchable.disabled);
                        this.lowerBadge.setState(5);
                        this.root.addActor(this.lowerBadge);
                        GunItem copy = new GunItem(item);
                        copy.setState(0);
                        this.frame.attach(copy);
                }

        @Override
        public final void render(float delta)
        {
                if (overlay != null)
                        overlay.refresh();
                super.render(delta);
        }

        @Override
        public final void update()
        {
                // Refreshes the counters of the most recently opened shop while it is set.
                if (subScreen != null)
                        subScreen.refreshCounters();
        }

        @Override
        public final void onFocusChanged(boolean isFront)
        {
                // Coming to front restores full opacity and input and resets Channels.openDialogs
                // to 0; going behind leaves root visible but at half opacity with input blocked.
                if (isFront) {
                        root.getColor().a = 1;
                        root.setVisible(true);
                        Channels.openDialogs = 0;
                        root.setTouchable(Touchable.enabled);
                        return;
                }

                root.getColor().a = 0.5f;
                root.setTouchable(Touchable.disabled);
        }

        @Override
        public final void onLeave()
        {

        }

        @Override
        public final void onEnter()
        {
                // Starts the whole stage transparent and fades it in over 0.2 seconds through
                // runThenEnableInput.
                stage.getRoot().getColor().a = 0;
                runThenEnableInput(Actions.fadeIn(0.2f));
        }

        @Override
        public final void refreshEquipment()
        {
                // Rebuilds the equipment from the Channels indices, then lets test items override
                // their slots. frame comes first because the gun setters attach copies to it.
                if (this.frame != null)
                        this.frame.remove();

                this.frame = new PartItem(Channels.parts.elementAt(Channels.equippedRole));
                this.frame.remove();
                this.frame.place(Dimens.scaleX(545), Dimens.scaleY(120));
                this.frame.setItemScale(1.0F, 1.0F);
                this.frame.setTouchable(Touchable.disabled);
                this.root.addActor(this.frame);

                // The old pistol is removed here because the next line replaces this.badge before
                // setBadge runs, so setBadge's own remove only touches the new, not yet added
                // actor.
                if (this.badge != null)
                        this.badge.remove();

                this.badge = new GunItem(Channels.pistols.elementAt(Channels.equippedPistol));
                this.setBadge(this.badge);

                // -1 means no rifle, which leaves lowerBadge and the bottom highlight as they are.
                if (Channels.equippedRifle >= 0)
                        this.setLowerBadge(new GunItem(Channels.rifles.elementAt(Channels.equippedRifle)));

                if (Channels.equippedItem >= 0) {
                        BadgeSlot slot = new BadgeSlot(Channels.itemTemplates.elementAt(Channels.equippedItem));
                        this.setSideBadge(new BadgeSlot(slot));
                }

                // Any test index other than -1 overrides the equipped item in that slot and shows
                // that tab's new-item marker; the pistol and rifle tests below work the same way.
                if (GameProgress.itemTest.getIndex() != -1) {
                        BadgeSlot slot = new BadgeSlot(Channels.itemTemplates.elementAt(GameProgress.itemTest.getIndex()));
                        this.setSideBadge(new BadgeSlot(slot));
                        badgeIconTop.setVisible(true);
                }

                if (GameProgress.pistolTest.getIndex() != -1) {
                        this.setBadge(new GunItem(Channels.pistols.elementAt(GameProgress.pistolTest.getIndex())));
                        badgeIconMiddle.setVisible(true);
                }

                if (GameProgress.rifleTest.getIndex() != -1) {
                        this.setLowerBadge(new GunItem(Channels.rifles.elementAt(GameProgress.rifleTest.getIndex())));
                        badgeIconBottom.setVisible(true);
                }
        }

        /**
         * Hides the current hint and shows the next one. At the last hint it only hides it, so
         * further calls leave every hint hidden. hints exists only while the tutorial is on.
         */
        final void nextHint()
        {
                // hintIndex stops at hints.length - 1: with 7 hints, the first six calls show
                // hints 1 to 6 in turn and every later call only hides hint 6.
                if (Settings.tutorial)
                        if (hintIndex < hints.length - 1) {
                                hints[hintIndex].setVisible(false);
                                hints[++hintIndex].setVisible(true);
                        } else
                                hints[hintIndex].setVisible(false);
        }
}
