/*
 * Full-screen shop on a shared stage with two pages that swap in place. The gold page's four slots
 * trade diamonds for gold; the diamond page's four slots pick paid packs from a price table. Each
 * constructor runs build once, which chooses the table and label texts by market and by the
 * "isSales" preference. refresh rereads coin and diamond balances into the counters, and setActive
 * shows the shop while blocking touches on the parent group. Click handling sits in separate
 * listener classes that get this panel, and the platform callbacks onStart and onStop switch to
 * the diamond page.
 */
package app.game.screen;

import app.game.Assets;
import app.game.Channels;
import app.game.GameProgress;
import app.game.NumberDisplay;
import app.game.Panel;
import app.game.Settings;
import app.game.core.Dimens;
import app.game.core.GameController;
import main.payment.ToolDelivery;
import main.platform.tools.PlatformCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public final class ShopPanel implements PlatformCallback {

    private Group parent;

    public Group root;

    public Stage stage;

    /**
     * goldPage and diamondPage are siblings under root, and showPage keeps exactly one of them
     * visible.
     */
    private Group goldPage;

    private Group diamondPage;

    /**
     * Horizontal distance between slot columns. Slot x is itemSpacing*i + 90, so with a spacing of
     * 155 the four slots sit at 90, 245, 400 and 555.
     */
    private float itemSpacing;

    float startX;

    float offsetY;

    /**
     * Gold page tiers as {diamond cost, gold received}: 5 for 500, 14 for 1400, 26 for 2600, 48
     * for 4800.
     */
    private int[][] amounts;

    /**
     * Diamond page tiers as {price, count}. A sale may double the count in row 3.
     */
    private int[][] prices;

    /**
     * Balance displays for coins and diamonds, filled in build and updated by refresh.
     */
    NumberDisplay goldCounter;

    NumberDisplay diamondCounter;

    private TextureRegion[] goldIcons;

    private TextureRegion[] diamondIcons;

    /**
     * Point at the first diamond tier's labels so refresh can rewrite them.
     */
    Label countLabel;

    Label priceLabel;

    /**
     * Set only by the three-argument constructor.
     */
    Panel listener;

    /**
     * Set once the sale has doubled the shared price table, so later panels do not double it again.
     */
    private static boolean saleApplied;

    private String freeCurrencyName;
    /**
     * Suffix appended to prices; build overwrites this starting value for each market.
     */
    private String currencyUnit = "元";
    /**
     * Rows of {title, confirmation text, price string}; build replaces them in the Chinese market.
     */
    private String[][] productInfo = {
            { "购买20000金币", "即将购买20000金币", "1.90"},
            { "购买60000金币", "即将购买60000金币", "3.80"},
            { "购买100000金币", "即将购买100000金币", "5.70"},
            { "购买160000金币", "即将购买160000金币", "7.60"}};


    /**
     * Both constructors need a non-null parent, because setActive changes its touchability without a
     * check.
     */
    public ShopPanel(final Stage stage, final Group parent) {
        // The icon arrays and spacing must exist before build, which indexes the icons per slot
        // and uses goldIcons.length as the tier count for both pages.
        this.goldIcons = new TextureRegion[] {
                Assets.get().goldItem1,
                Assets.get().goldItem2,
                Assets.get().goldItem3,
                Assets.get().goldItem4
        };
        this.diamondIcons = new TextureRegion[] {
                Assets.get().diamondItem1,
                Assets.get().diamondItem2,
                Assets.get().diamondItem3,
                Assets.get().diamondItem4
        };
        this.itemSpacing = Dimens.scaleX(155.0F);
        this.startX = Dimens.scaleX(80.0F);
        this.offsetY = Dimens.scaleY(10.0F);
        this.stage = stage;
        this.parent = parent;
        this.root = new Group();
        this.root.setVisible(false);
        this.stage.addActor(this.root);
        // Runs last because it reads the icons, spacing, stage and root set above.
        build();
    }

    /**
     * Same setup as the two-argument constructor, plus GameProgress.loadPaidCm before build and
     * keeping the given Panel.
     */
    public ShopPanel(final Stage stage, final Group parent, final Panel panel) {
        this.goldIcons = new TextureRegion[] {
                Assets.get().goldItem1,
                Assets.get().goldItem2,
                Assets.get().goldItem3,
                Assets.get().goldItem4
        };
        this.diamondIcons = new TextureRegion[] {
                Assets.get().diamondItem1,
                Assets.get().diamondItem2,
                Assets.get().diamondItem3,
                Assets.get().diamondItem4
        };
        this.itemSpacing = Dimens.scaleX(155.0F);
        this.startX = Dimens.scaleX(80.0F);
        this.offsetY = Dimens.scaleY(10.0F);
        this.stage = stage;
        this.parent = parent;
        this.root = new Group();
        this.root.setVisible(false);
        this.stage.addActor(this.root);
        GameProgress.loadPaidCm();
        build();
        // Assigned after build, so listener is still null while the pages are built.
        this.listener = panel;
    }

    /**
     * Every visible piece of a diamond slot (slot, label, icon, price icon) gets its own
     * SelectListener with the same tier index, so a click on any piece acts the same.
     */
    private void addSelectListener(final Actor target, final int index) {
        target.addListener(new SelectListener(this, index));
    }

    /**
     * Gold slot pieces carry the tier's diamond cost and gold amount directly, not an index.
     */
    private void addPurchaseListener(final Actor target, final int diamonds, final int gold) {
        target.addListener(new PurchaseListener(this, diamonds, gold));
    }

    private void build() {
        // In the Chinese market the tiers come from the session and the texts are fixed; elsewhere
        // a local four-tier table is used.
        if (GameController.session.isChineseMarket()) {
            if (GameController.session.getCarrierId() != 46001) {
                GameController.session.getCarrierId();
            }
            this.prices = GameController.session.getPriceTable();
            this.productInfo = new String[][] {
                    { "购买20000钻石", "即将购买20000钻石", "1.90"},
                    { "购买60000钻石", "即将购买60000钻石", "3.80"},
                    { "购买100000钻石", "即将购买100000钻石", "5.70"},
                    { "购买160000钻石", "即将购买160000钻石", "7.60"}
            };
            // The sale flag is a stored string compared with "true"; any other value means no
            // sale.
            final boolean sales = GameController.prefs.getString("isSales").equals("true");
            if (sales) {
                // a sale doubles the largest pack
                final int[] largestPack = this.prices[3];
                // Doubles the count of the fourth pack once: the table is the billing's own, so
                // delivery pays the doubled count too. The label text below is swapped to match,
                // turning 160000 into 320000.
                if (!saleApplied) {
                    largestPack[1] *= 2;
                    saleApplied = true;
                }
                this.productInfo = new String[][] {
                        { "购买20000钻石", "即将购买20000钻石", "1.90"},
                        { "购买60000钻石", "即将购买60000钻石", "3.80"},
                        { "购买100000钻石", "即将购买100000钻石", "5.70"},
                        { "购买320000钻石", "即将购买320000钻石", "7.60"}
                };
            }
            this.freeCurrencyName = "免费金币";
            this.currencyUnit = "元";
        } else {
            // Tiers outside the Chinese market as {price, count}: 1 for 10, 3 for 30, 10 for 100,
            // 20 for 300.
            this.prices = new int[][] { { 1, 10 }, { 3, 30 }, { 10, 100 }, { 20, 300 } };
            this.freeCurrencyName = "FREE GOLD";
            this.currencyUnit = "$";
        }
        this.amounts = new int[][] { { 5, 500 }, { 14, 1400 }, { 26, 2600 }, { 48, 4800 } };
        new ShopPanelAction(this);
        // Light gray full-screen backdrop, added first so everything after it draws on top.
        final Image image = new Image(Assets.get().pixel);
        image.setWidth(Channels.screenWidth);
        image.setHeight(Channels.screenHeight);
        image.getColor().set(0.8f, 0.8f, 0.8f, 1.0f);
        this.root.addActor(image);
        final Image backButton = new Image(Assets.get().backIcon);
        backButton.addListener(new BackListener(this));
        // Top-bar items use design coordinates passed through Dimens, so they follow the screen
        // scale.
        backButton.setPosition(Dimens.scaleX(10.0f), Dimens.scaleY(428.0f));
        this.root.addActor(backButton);
        final Image goldCounterIcon = new Image(Assets.get().counterIcon1);
        goldCounterIcon.setPosition(Dimens.scaleX(350.0f), Dimens.scaleY(425.0f));
        this.root.addActor(goldCounterIcon);
        final Image addGoldButton = new Image(Assets.get().addButton);
        addGoldButton.setPosition(Dimens.scaleX(516.0f), Dimens.scaleY(422.0f));
        addGoldButton.addListener(new AddGoldListener(this));
        this.root.addActor(addGoldButton);
        (this.goldCounter = new NumberDisplay(Assets.get().numberAtlas.findRegion("num02"), 8)).setPosition(Dimens.scaleX(400.0f), Dimens.scaleY(438.0f));
        // Balances are read once here and again on each refresh.
        this.goldCounter.setValue(GameProgress.coinStore.getAmount());
        this.root.addActor(this.goldCounter);
        final Image diamondCounterIcon = new Image(Assets.get().counterIcon2);
        diamondCounterIcon.setPosition(Dimens.scaleX(580.0f), Dimens.scaleY(425.0f));
        this.root.addActor(diamondCounterIcon);
        final Image addDiamondButton = new Image(Assets.get().addButton);
        addDiamondButton.setPosition(Dimens.scaleX(745.0f), Dimens.scaleY(422.0f));
        addDiamondButton.addListener(new AddDiamondListener(this));
        this.root.addActor(addDiamondButton);
        (this.diamondCounter = new NumberDisplay(Assets.get().numberAtlas.findRegion("num02"), 8)).setPosition(Dimens.scaleX(630.0f), Dimens.scaleY(438.0f));
        this.diamondCounter.setValue(GameProgress.diamondStore.getAmount());
        this.root.addActor(this.diamondCounter);
        // The free gold offer appears only when Settings allows it and outside the Chinese market.
        if (Settings.freeGoldAvailable && !GameController.session.isChineseMarket()) {
            final Image freeButton = new Image(Assets.get().freeButton);
            freeButton.addListener(new FreeGoldListener(this));
            freeButton.setPosition(Channels.screenWidth / 2 - freeButton.getPrefWidth() / 2.0f, Channels.screenHeight / 2 - freeButton.getHeight() / 2.0f);
            this.root.addActor(freeButton);
            final Label freeLabel = new Label(Assets.get().freeGoldText, new Label.LabelStyle(Assets.get().font, Color.WHITE));
            // The label is centered on the screen using a width measured before the 1.4 font
            // scale, then moved 15 scaled units left and 10 up from the button's bottom. It
            // ignores touches so clicks reach the button under it.
            freeLabel.setPosition(Channels.screenWidth / 2 - freeLabel.getTextBounds().width / 2.0f - Dimens.scaleX(15.0f), Channels.screenHeight / 2 - freeButton.getHeight() / 2.0f + Dimens.scaleY(10.0f));
            freeLabel.setFontScale(1.4f);
            freeLabel.setColor(Color.YELLOW);
            freeLabel.setTouchable(Touchable.disabled);
            this.root.addActor(freeLabel);
        }
        this.goldPage = new Group();
        final Image goldBackground = new Image(Assets.get().goldPageBackground);
        // x centers the background on the stage width before going through Dimens.scaleX; y is 90
        // design units.
        goldBackground.setPosition(Dimens.scaleX(this.stage.getWidth() / 2.0f - goldBackground.getWidth() / 2.0f), Dimens.scaleY(90.0f));
        this.goldPage.addActor(goldBackground);
        // Builds four gold tiers. The slot, gold label, item icon and diamond price icon each get
        // a PurchaseListener with that tier's {diamonds, gold}.
        for (int i = 0; i < this.goldIcons.length; ++i) {
            final int diamonds = this.amounts[i][0];
            final int gold = this.amounts[i][1];
            final Image slot = new Image(Assets.get().tierSlot);
            slot.setPosition(this.itemSpacing * i + 90.0f, 170.0f);
            this.goldPage.addActor(slot);
            this.addPurchaseListener(slot, diamonds, gold);
            final Label goldLabel = new Label(String.valueOf(gold), new Label.LabelStyle(Assets.get().font, Color.WHITE));
            goldLabel.setPosition(slot.getX() + slot.getWidth() / 2.0f - goldLabel.getWidth() / 2.0f, Dimens.scaleY(280.0f));
            goldLabel.setColor(Color.BLUE);
            goldLabel.setTouchable(Touchable.disabled);
            this.goldPage.addActor(goldLabel);
            this.addPurchaseListener(goldLabel, diamonds, gold);
            final Image itemIcon = new Image(this.goldIcons[i]);
            itemIcon.setPosition(slot.getX() + slot.getWidth() / 2.0f - itemIcon.getWidth() / 2.0f, Dimens.scaleY(200.0f));
            this.goldPage.addActor(itemIcon);
            this.addPurchaseListener(itemIcon, diamonds, gold);
            final Image priceIcon = new Image(Assets.get().diamondPriceIcon);
            priceIcon.setPosition(slot.getX() + slot.getWidth() / 2.0f - priceIcon.getWidth() / 2.0f, Dimens.scaleY(130.0f));
            this.goldPage.addActor(priceIcon);
            this.addPurchaseListener(priceIcon, diamonds, gold);
            final Label diamondsLabel = new Label(String.valueOf(diamonds), new Label.LabelStyle(Assets.get().font, Color.WHITE));
            diamondsLabel.setPosition(priceIcon.getX() + priceIcon.getWidth() / 2.0f - diamondsLabel.getTextBounds().width / 2.0f, Dimens.scaleY(145.0f));
            diamondsLabel.setFontScale(1.4f);
            diamondsLabel.setTouchable(Touchable.disabled);
            this.goldPage.addActor(diamondsLabel);
        }
        final Image goldTab = new Image(Assets.get().tabHighlight);
        goldTab.setPosition(Dimens.scaleX(270.0f), Dimens.scaleY(352.0f));
        // addActorBefore puts the tab highlight ahead of the background in the child list, so it
        // draws behind it.
        this.goldPage.addActorBefore(goldBackground, goldTab);
        final Image goldTitle = new Image(Assets.get().goldTitle);
        goldTitle.setPosition(Dimens.scaleX(161.0f), Dimens.scaleY(347.0f));
        this.goldPage.addActor(goldTitle);
        final Image diamondsButton = new Image(Assets.get().toDiamondsButton);
        // Centers the switch-to-diamonds button on the tab highlight.
        diamondsButton.setPosition(goldTab.getX() + goldTab.getWidth() / 2.0f - diamondsButton.getWidth() / 2.0f, goldTab.getY() + goldTab.getHeight() / 2.0f - diamondsButton.getHeight() / 2.0f);
        diamondsButton.addListener(new ShowDiamondsListener(this));
        this.goldPage.addActor(diamondsButton);
        this.root.addActor(this.goldPage);
        this.diamondPage = new Group();
        final Image diamondBackground = new Image(Assets.get().diamondPageBackground);
        diamondBackground.setPosition(Dimens.scaleX(this.stage.getWidth() / 2.0f - diamondBackground.getWidth() / 2.0f), Dimens.scaleY(90.0f));
        this.diamondPage.addActor(diamondBackground);
        // Diamond tiers reuse the gold slot positions; every piece gets a SelectListener with tier
        // j.
        for (int j = 0; j < this.goldIcons.length; ++j) {
            final Image slot = new Image(Assets.get().tierSlot);
            slot.setPosition(this.itemSpacing * j + 90.0f, 170.0f);
            this.addSelectListener(slot, j);
            this.diamondPage.addActor(slot);
            // Bonus text is appended only for tiers whose ToolDelivery.bonusTable entry is
            // non-zero.
            final String bonus = (ToolDelivery.bonusTable[j] == 0) ? "" : ("(赠送" + ToolDelivery.bonusTable[j] + ")");
            final int count = this.prices[j][1];
            final Label countText = new Label(count + bonus, new Label.LabelStyle(Assets.get().font, Color.WHITE));
            countText.setPosition(slot.getX() + slot.getWidth() / 2.0f - countText.getWidth() / 2.0f, Dimens.scaleY(280.0f));
            countText.setColor(Color.BLUE);
            countText.setTouchable(Touchable.disabled);
            this.diamondPage.addActor(countText);
            this.addSelectListener(countText, j);
            final Image itemIcon = new Image(this.diamondIcons[j]);
            itemIcon.setPosition(slot.getX() + slot.getWidth() / 2.0f - itemIcon.getWidth() / 2.0f, Dimens.scaleY(200.0f));
            this.diamondPage.addActor(itemIcon);
            this.addSelectListener(itemIcon, j);
            final Image priceIcon = new Image(Assets.get().currencyIcon);
            priceIcon.setPosition(slot.getX() + slot.getWidth() / 2.0f - priceIcon.getWidth() / 2.0f, Dimens.scaleY(130.0f));
            this.diamondPage.addActor(priceIcon);
            this.addSelectListener(priceIcon, j);
            // price is shown as a decimal number
            final Label priceText = new Label((double) this.prices[j][0] + this.currencyUnit, new Label.LabelStyle(Assets.get().font, Color.WHITE));
            priceText.setPosition(priceIcon.getX() + priceIcon.getWidth() / 2.0f - priceText.getTextBounds().width / 2.0f, Dimens.scaleY(145.0f));
            priceText.setFontScale(1.4f);
            priceText.setTouchable(Touchable.disabled);
            this.diamondPage.addActor(priceText);
            // Only the first tier's labels are kept, for refresh to rewrite.
            if (j == 0) {
                this.priceLabel = priceText;
                this.countLabel = countText;
            }
        }
        final Image diamondTab = new Image(Assets.get().tabHighlight);
        diamondTab.setPosition(Dimens.scaleX(95.0f), Dimens.scaleY(352.0f));
        this.diamondPage.addActorBefore(diamondBackground, diamondTab);
        final Image diamondTitle = new Image(Assets.get().diamondTitle);
        diamondTitle.setPosition(Dimens.scaleX(332.0f), Dimens.scaleY(347.0f));
        this.diamondPage.addActor(diamondTitle);
        final Image goldButton = new Image(Assets.get().toGoldButton);
        goldButton.setPosition(diamondTab.getX() + diamondTab.getWidth() / 2.0f - goldButton.getWidth() / 2.0f, diamondTab.getY() + diamondTab.getHeight() / 2.0f - goldButton.getHeight() / 2.0f);
        goldButton.addListener(new ShowGoldListener(this));
        this.diamondPage.addActor(goldButton);
        this.root.addActor(this.diamondPage);
        // The gold page is shown first after build.
        this.showPage(true);
    }

    final void showPage(final boolean showGold) {
        this.goldPage.setVisible(showGold);
        this.diamondPage.setVisible(!showGold);
    }

    public final void refresh() {
        this.goldCounter.setValue(GameProgress.coinStore.getAmount());
        this.diamondCounter.setValue(GameProgress.diamondStore.getAmount());
        // Rewrites the first tier's labels from prices[0] only when the paid flag is set and the
        // carrier id is neither of the two listed values. Here the price is an int, so the text
        // reads e.g. "1$" with no ".0".
        if (GameProgress.paidCm
                && GameController.session.getCarrierId() != 46001
                && GameController.session.getCarrierId() != 46003) {
            this.priceLabel.setText(String.valueOf(this.prices[0][0] + this.currencyUnit));
            this.countLabel.setText(String.valueOf(this.prices[0][1]));
        }
    }

    /**
     * No animation, unlike PopupDialog: it toggles root visibility and swaps which of root and
     * parent takes touches.
     */
    public final void setActive(boolean value) {
        if (value) {
            this.root.setVisible(true);
            this.root.setTouchable(Touchable.enabled);
            this.parent.setTouchable(Touchable.disabled);
        } else {
            this.root.setVisible(false);
            this.root.setTouchable(Touchable.disabled);
            this.parent.setTouchable(Touchable.enabled);
        }
    }

    @Override
    public final void onInit() {
    }

    @Override
    public final void onStart() {
        // Start and stop of the platform flow both land on the diamond page.
        this.showPage(false);
    }

    @Override
    public final void onStop() {
        this.showPage(false);
    }

    /**
     * Only showGold is used; unusedText is ignored.
     */
    public final void openPage(final boolean showGold, final String unusedText) {
        this.showPage(showGold);
    }
}
