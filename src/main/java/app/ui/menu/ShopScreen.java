/*
 * Builds and drives a four-tab shop panel on the shared stage: a currency header, the tab buttons,
 * one scrolling grid of items per tab, a preview area, stat bars or a description box, and a buy
 * panel with trial and buy buttons. Weapon and gun cells call selectItem through their click
 * listeners, and armor and accessory selection runs through selectEquipment and selectPart. Each
 * select method scales the chosen cell, copies its prices into fields, checks the ownership arrays
 * to choose between the buy panel and the equip controls, and swaps the preview. The tabType and
 * selectedIndex fields together decide what equipSelected and markPurchased write into Channels
 * and the ownership arrays before saving through GameProgress. Every widget hangs off rootGroup,
 * so setActive(false) tears the whole panel down at once.
 */
package app.ui.menu;

import app.game.Assets;
import app.game.BaseScreen;
import app.game.Channels;
import app.game.GameProgress;
import app.game.NumberDisplay;
import app.game.Panel;
import app.game.ProgressBar;
import app.game.data.Flags;
import app.game.data.Items;
import app.game.data.Roles;
import app.game.data.SessionState;
import app.game.actor.item.BadgeSlot;
import app.game.actor.item.GunItem;
import app.game.actor.item.PartItem;
import app.game.screen.ShopPanel;
import app.game.core.Dimens;
import main.platform.tools.PlatformCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public final class ShopScreen implements Panel, PlatformCallback {
	/**
	 * emptyPriceText replaces the trial price when that price is zero or below, and on the armor
	 * and accessory tabs right after a tab is selected.
	 */
	private final String selectedText, emptyPriceText;
	/**
	 * Prices of the current selection, copied from the chosen cell each time a select method runs.
	 */
	int trialPrice, goldPrice, diamondPrice;
	Assets assets;
	BaseScreen screen;
	private Actor selectedPreview;
	private ScrollPane accessoryPane, armorPane, gunPane, weaponPane;
	private GunItem selectedItem;

	/**
	 * showDialogOnOpen is passed to ShopPanel.openPage; usesGoldCurrency is taken from the
	 * selected item and picks which buy button and caption updatePriceLabels shows.
	 */
	boolean showDialogOnOpen, usesGoldCurrency;
	/**
	 * Preview x positions before scaling, one per tab and indexed by tabType - 1; for example, tab
	 * 3 places the preview at Dimens.scaleX(550).
	 */
	private float[] previewXs;
	/**
	 * Scroll panes in tab order (weapon, gun, armor, accessory), filled by the build methods and
	 * indexed by tabType - 1 in selectTab.
	 */
	private ScrollPane[] tabPanes;
	/**
	 * Current tab, 1 to 4; it decides the preview source and which Channels field and ownership
	 * array equipping and purchasing touch.
	 */
	int tabType;

	/**
	 * Most recently created purchase panel; refreshCounters forwards its refresh to it once this
	 * is non-null.
	 */
	public ShopPanel purchaseDialog;
	/**
	 * Index of the selection: the pane position on the weapon, gun and accessory tabs, but the
	 * Channels.itemTemplates position on the armor tab.
	 */
	int selectedIndex;
	Stage stage;

	public Group rootGroup;
	private Group detailPanel, itemGroup, buyPanel;

	private Image equipButton, tabOne, tabTwo, tabThree, tabFour, trialButton, equippedMark;
	Image diamondBuyButton, goldBuyButton;
	private Label buyButtonLabel, descriptionLabel, goldPriceLabel, gunNameLabel;
	Label priceLabel;
	NumberDisplay gemCounter, goldCounter;
	private ProgressBar statBarOne, statBarTwo,
	statBarThree, statBarFour,
	statBarFive;
	private Group statGroup;
	private Image statIcon;

	/**
	 * @param mode
	 *            选择页面
	 * @param master
	 *            父对象
	 */
	public ShopScreen(final int mode, final BaseScreen master,
			final int initMode) {
		this.assets = Assets.getInstance();
		this.rootGroup = new Group();
		this.buyPanel = new Group();
		this.detailPanel = new Group();
		this.tabType = 1;
		this.tabPanes = new ScrollPane[4];
		this.previewXs = new float[] { 500.0f, 500.0f, 550.0f, 590.0f };
		selectedText = "已选择";
		emptyPriceText = "--/--";
		showDialogOnOpen = true;
		// mode replaces the earlier default of 1 and is the tab that selectTab opens at the end of
		// the constructor.
		this.tabType = mode;
		this.stage = master.stage;
		this.screen = master;
		SessionState.initMode = initMode;
		// This must come after screen is assigned, because setActive calls screen.onFocusChanged.
		this.setActive(true);
		// The pistol and rifle equip values are set to 0 and -1 before the GameProgress loads
		// below run.
		Channels.currentScene = 5;
		Channels.equippedPistol = 0;
		Channels.equippedRifle = -1;
		GameProgress.loadPistolData();
		GameProgress.loadRifleData();
		GameProgress.loadItemData();
		GameProgress.loadRoleData();
		GameProgress.loadEquipData();
		// rootGroup is put on the stage first, and every widget below ends up under it, which is
		// what lets setActive(false) remove the whole shop with one clear and remove.
		this.stage.addActor(this.rootGroup);

		// 物品显示区域
		this.itemGroup = new Group();
		// 背景
		final Image bgImage = new Image(this.assets.shopBackground);
		// Dimmed to half brightness and stretched over the full screen size from Channels.
		bgImage.getColor().set(0.5f, 0.5f, 0.5f, 1.0f);
		bgImage.setWidth(Channels.screenWidth);
		bgImage.setHeight(Channels.screenHeight);
		this.rootGroup.addActor(bgImage);
		// 返回按钮
		final Image backButton = new Image(Assets.getInstance().backButton);
		backButton.addListener(new BackListener(this));
		backButton.setPosition(Dimens.scaleX(10.0f), Dimens.scaleY(428.0f));
		this.rootGroup.addActor(backButton);
		// 金币标题
		final Image goldIcon = new Image(Assets.getInstance().goldIcon);
		goldIcon.setPosition(Dimens.scaleX(350.0f), Dimens.scaleY(425.0f));
		this.rootGroup.addActor(goldIcon);
		// 购买金币按钮
		final Image purchGoldBtn = new Image(Assets.getInstance().addButton);
		purchGoldBtn.setPosition(Dimens.scaleX(516.0f), Dimens.scaleY(422.0f));
		// This button opens a ShopPanel through PurchaseDialogClickListener, which skips the
		// openPage call that openPurchaseDialog makes.
		purchGoldBtn.addListener(new PurchaseDialogClickListener(this));
		this.rootGroup.addActor(purchGoldBtn);
		// 金币数量
		this.goldCounter = new NumberDisplay(Assets.getInstance().numberAtlas
				.findRegion("num02"), 8);
		this.goldCounter.setPosition(Dimens.scaleX(400.0f), Dimens.scaleY(438.0f));
		// The counter beside the gold icon shows coinStore (gold), the one beside the diamond icon
		// diamondStore, as in the game HUD.
		this.goldCounter.setValue(GameProgress.coinStore.get());
		this.rootGroup.addActor(this.goldCounter);
		// 钻石标题
		final Image diamondIcon = new Image(Assets.getInstance().diamondIcon);
		diamondIcon.setPosition(Dimens.scaleX(580.0f), Dimens.scaleY(425.0f));
		this.rootGroup.addActor(diamondIcon);
		// 购买钻石按钮
		final Image purchDiamondBtn = new Image(Assets.getInstance().addButton);
		purchDiamondBtn.setPosition(Dimens.scaleX(745.0f), Dimens.scaleY(422.0f));
		purchDiamondBtn.addListener(new StartListener(this));
		this.rootGroup.addActor(purchDiamondBtn);
		// 钻石数量
		this.gemCounter = new NumberDisplay(Assets.getInstance().numberAtlas
				.findRegion("num02"), 8);
		this.gemCounter.setPosition(Dimens.scaleX(630.0f), Dimens.scaleY(438.0f));
		this.gemCounter.setValue(GameProgress.diamondStore.get());
		this.rootGroup.addActor(this.gemCounter);
		// 背景
		final Image tabBg = new Image(Assets.getInstance().shopBottomBar);
		// Centred horizontally: half the stage width minus half the bar's own width.
		tabBg.setPosition(this.stage.getWidth() / 2.0f - tabBg.getWidth() / 2.0f,
				Dimens.scaleY(5.0f));
		this.rootGroup.addActor(tabBg);
		// 装配按钮
		this.equipButton = new Image(Assets.getInstance().equipButton);
		// equipButton and equippedMark share one position. setConfirmVisible always shows
		// exactly one of them.
		this.equipButton.setPosition(500.0f, 25.0f);
		this.equipButton.addListener(new ConfirmListener(this));
		this.rootGroup.addActor(this.equipButton);
		// 已选择
		this.equippedMark = new Image(Assets.getInstance().equippedMark);
		this.equippedMark.setPosition(500.0f, 25.0f);
		this.rootGroup.addActor(this.equippedMark);
		this.equippedMark.setVisible(false);
		// All four tabs share tabY, and each one starts tabGap to the right of the previous tab's
		// right edge (x plus width).
		final float tabGap = Dimens.scaleX(4.0f);
		float tabY = Dimens.scaleY(375.0f);
		this.tabOne = new Image(this.assets.weaponTab);
		// The dark tint marks the active tab; selectTab resets all four tabs to white and darkens
		// the chosen one again.
		this.tabOne.getColor().set(0.1f, 0.1f, 0.1f, 1.0f);
		this.tabOne.addListener(new ModeOneListener(this));
		this.tabOne.setPosition(Dimens.scaleX(58.0f), tabY);
		this.rootGroup.addActor(this.tabOne);
		this.tabTwo = new Image(this.assets.gunTab);
		this.tabTwo.addListener(new ModeTwoListener(this));
		this.tabTwo.setPosition(this.tabOne.getX() + this.tabOne.getWidth()
				+ tabGap, tabY);
		this.rootGroup.addActor(this.tabTwo);
		this.tabThree = new Image(this.assets.armorTab);
		this.tabThree.addListener(new ModeThreeListener(this));
		this.tabThree.setPosition(this.tabTwo.getX() + this.tabTwo.getWidth()
				+ tabGap, tabY);
		this.rootGroup.addActor(this.tabThree);
		this.tabFour = new Image(this.assets.accessoryTab);
		this.tabFour.addListener(new ModeFourListener(this));
		this.tabFour.setPosition(this.tabThree.getX() + this.tabThree.getWidth()
				+ tabGap, tabY);
		this.rootGroup.addActor(this.tabFour);
		// buyPanel starts hidden; updateBuyPanel shows it only for items that are not owned.
		this.rootGroup.addActor(this.buyPanel);
		this.buyPanel.setVisible(false);
		final Image buyButtonBg = new Image(Assets.getInstance().buyPanelBackground);
		buyButtonBg.setPosition(Dimens.scaleX(416.0f), Dimens.scaleY(15.0f));
		this.buyPanel.addActor(buyButtonBg);
		// Left button of the buy panel; priceLabel on top of it shows the trial price set by
		// updatePriceLabels.
		this.trialButton = new Image(Assets.getInstance().goldButton);
		this.trialButton.setPosition(Dimens.scaleX(420.0f), Dimens.scaleY(19.0f));
		this.trialButton.addListener(new TrialEquipListener(this));
		this.buyPanel.addActor(this.trialButton);
		this.priceLabel = new Label("0", new Label.LabelStyle(
				Assets.getInstance().font, Color.WHITE));
		// Centred on the trial button for its initial text "0". Touch is disabled on the caption
		// labels so that clicks fall through to the button beneath.
		this.priceLabel.setPosition(this.trialButton.getX()
				+ this.trialButton.getWidth() / 2.0f
				- this.priceLabel.getTextBounds().width / 2.0f,
				Dimens.scaleY(35.0f));
		this.priceLabel.setTouchable(Touchable.disabled);
		this.buyPanel.addActor(this.priceLabel);
		final Label trialLabel = new Label("金币试用", new Label.LabelStyle(
				Assets.getInstance().font, Color.BLACK));
		trialLabel.setPosition(
				this.trialButton.getX() + this.trialButton.getWidth() / 2.0f
						- trialLabel.getTextBounds().width / 2.0f,
						Dimens.scaleY(70.0f));
		trialLabel.setFontScale(1.2f);
		trialLabel.setTouchable(Touchable.disabled);
		this.buyPanel.addActor(trialLabel);
		// goldBuyButton and diamondBuyButton share one spot; updatePriceLabels shows exactly one
		// of them according to usesGoldCurrency, and the diamond button starts hidden.
		this.goldBuyButton = new Image(Assets.getInstance().goldButton);
		this.goldBuyButton.setPosition(Dimens.scaleX(590.0f), Dimens.scaleY(19.0f));
		this.buyPanel.addActor(this.goldBuyButton);
		this.goldBuyButton.addListener(new UpgradeListener(this));
		// 钻石购买按钮
		this.diamondBuyButton = new Image(Assets.getInstance().diamondButton);
		this.diamondBuyButton.setPosition(Dimens.scaleX(590.0f), Dimens.scaleY(19.0f));
		this.diamondBuyButton.addListener(new BuyListener(this));
		this.buyPanel.addActor(this.diamondBuyButton);
		this.diamondBuyButton.setVisible(false);
		this.goldPriceLabel = new Label("0", new Label.LabelStyle(
				Assets.getInstance().font, Color.WHITE));
		this.goldPriceLabel.setPosition(this.goldBuyButton.getX()
				+ this.goldBuyButton.getWidth() / 2.0f
				- this.goldPriceLabel.getTextBounds().width / 2.0f,
				Dimens.scaleY(35.0f));
		this.goldPriceLabel.setTouchable(Touchable.disabled);
		this.buyPanel.addActor(this.goldPriceLabel);
		this.buyButtonLabel = new Label("金币购买", new Label.LabelStyle(
				Assets.getInstance().font, Color.BLACK));
		this.buyButtonLabel.setFontScale(1.2f);
		// Centred on the midpoint of goldPriceLabel rather than directly on the button.
		this.buyButtonLabel
		.setPosition(this.goldPriceLabel.getX()
				+ this.goldPriceLabel.getWidth() / 2.0f
				- this.buyButtonLabel.getTextBounds().width / 2.0f,
				Dimens.scaleY(70.0f));
		this.buyButtonLabel.setTouchable(Touchable.disabled);
		this.buyPanel.addActor(this.buyButtonLabel);
		this.gunNameLabel = new Label("GUN NAME", new Label.LabelStyle(
				this.assets.font, Color.BLUE));
		this.gunNameLabel.setPosition(Dimens.scaleX(450.0f), Dimens.scaleY(325.0f));
		this.rootGroup.addActor(this.gunNameLabel);
		this.rootGroup.addActor(this.detailPanel);
		final Image descBg = new Image(Assets.getInstance().descriptionBackground);
		descBg.setPosition(Dimens.scaleX(413.0f), Dimens.scaleY(113.0f));
		this.detailPanel.addActor(descBg);
		// Lives in detailPanel, which only the armor and accessory tabs show; it wraps at
		// scaleX(329) and is aligned top-left within its bounds.
		this.descriptionLabel = new Label("", new Label.LabelStyle(
				this.assets.font, Color.WHITE));
		this.descriptionLabel.setPosition(Dimens.scaleX(423.0f),
				Dimens.scaleY(185.0f));
		this.descriptionLabel.setColor(Color.YELLOW);
		this.descriptionLabel.setWrap(true);
		this.descriptionLabel.setWidth(Dimens.scaleX(329.0f));
		this.descriptionLabel.setAlignment(Align.top | Align.left, Align.left);
		this.detailPanel.addActor(this.descriptionLabel);
		// Holds the five stat bars, shown only on the weapon and gun tabs; selectItem rescales
		// them for each item.
		this.statGroup = new Group();
		this.rootGroup.addActor(this.statGroup);
		this.statIcon = new Image(Assets.getInstance().statLabels);
		this.statIcon.setPosition(Dimens.scaleX(430.0f), Dimens.scaleY(113.0f));
		this.statGroup.addActor(this.statIcon);
		// Rows are rowHeight apart and counted down from four, so statBarOne is the top row at
		// statY + 4 * rowHeight and statBarFive is the bottom row at statY; each background sits 2
		// units left of its bar.
		final float statX = Dimens.scaleX(486.0f);
		final float statY = Dimens.scaleY(116.0f);
		final float rowHeight = Dimens.scaleY(20.0f);

		final Image statBg1 = new Image(Assets.getInstance()
				.barBackground);
		statBg1.setPosition(statX - 2.0f, statY + 4.0f * rowHeight);
		this.statGroup.addActor(statBg1);
		this.statBarOne = new ProgressBar(this.statGroup,
				this.assets
				.barFill, statX, statY + 4.0f * rowHeight);
		// selectItem overwrites these starting fills whenever a weapon or gun is selected.
		this.statBarOne.setProgress(1.0f);

		final Image statBg2 = new Image(Assets.getInstance()
				.barBackground);
		statBg2.setPosition(statX - 2.0f, statY + 3.0f * rowHeight);
		this.statGroup.addActor(statBg2);
		this.statBarTwo = new ProgressBar(this.statGroup,
				this.assets
				.barFill, statX, statY + 3.0f * rowHeight);
		this.statBarTwo.setProgress(0.5f);

		final Image statBg3 = new Image(Assets.getInstance()
				.barBackground);
		statBg3.setPosition(statX - 2.0f, statY + 2.0f * rowHeight);
		this.statGroup.addActor(statBg3);
		this.statBarThree = new ProgressBar(this.statGroup,
				this.assets
				.barFill, statX, statY + 2.0f * rowHeight);
		this.statBarThree.setProgress(0.5f);

		final Image statBg4 = new Image(Assets.getInstance()
				.barBackground);
		statBg4.setPosition(statX - 2.0f, statY + 1.0f * rowHeight);
		this.statGroup.addActor(statBg4);
		this.statBarFour = new ProgressBar(this.statGroup,
				this.assets
				.barFill, statX, statY + 1.0f * rowHeight);
		this.statBarFour.setProgress(0.5f);

		final Image statBg5 = new Image(Assets.getInstance()
				.barBackground);
		statBg5.setPosition(statX - 2.0f, statY + 0.0f * rowHeight);
		this.statGroup.addActor(statBg5);
		this.statBarFive = new ProgressBar(this.statGroup,
				this.assets
				.barFill, statX, statY + 0.0f * rowHeight);
		this.statBarFive.setProgress(0.5f);

		this.rootGroup.addActor(this.itemGroup);
		// All four panes must exist before selectTab, which loops over every tabPanes entry and
		// calls setVisible on each one.
		this.buildWeaponPane();
		this.buildGunPane();
		this.buildArmorPane();
		this.buildAccessoryPane();
		this.selectTab(this.tabType);
	}

	/**
	 * Makes only the pane at tabType - 1 visible, restyles the tabs, switches between the stat
	 * bars and the description box, and selects the first item of the new pane. It does not store
	 * tabType itself; selectItem, setPreviewActor, updateBuyPanel, equipSelected and markPurchased
	 * read the field, so the field should already hold the same value.
	 */
	void selectTab(final int tabType) {
		this.tabOne.getColor().set(1.0f, 1.0f, 1.0f, 1.0f);
		this.tabThree.getColor().set(1.0f, 1.0f, 1.0f, 1.0f);
		this.tabFour.getColor().set(1.0f, 1.0f, 1.0f, 1.0f);
		this.tabTwo.getColor().set(1.0f, 1.0f, 1.0f, 1.0f);
		for (int i = 0; i < this.tabPanes.length; ++i) {
			if (tabType - 1 == i) {
				this.tabPanes[i].setVisible(true);
			} else {
				this.tabPanes[i].setVisible(false);
			}
		}
		// A value outside 1 to 4 leaves every pane hidden, every tab white and nothing selected.
		switch (tabType) {
		case 1: {
			this.tabOne.getColor().set(0.1f, 0.1f, 0.1f, 1.0f);
			this.statGroup.setVisible(true);
			this.detailPanel.setVisible(false);
			// The pane's widget is the Table built for it, scanned here as a Group of cells.
			this.selectItem(0, (Group) this.weaponPane.getWidget());
			this.priceLabel.setVisible(true);
			break;
		}
		case 2: {
			this.tabTwo.getColor().set(0.1f, 0.1f, 0.1f, 1.0f);
			this.statGroup.setVisible(true);
			this.detailPanel.setVisible(false);
			this.selectItem(0, (Group) this.gunPane.getWidget());
			this.priceLabel.setVisible(true);
			break;
		}
		case 3: {
			this.tabThree.getColor().set(0.1f, 0.1f, 0.1f, 1.0f);
			this.statGroup.setVisible(false);
			this.detailPanel.setVisible(true);
			this.selectEquipment(0, (Group) this.armorPane.getWidget());
			// This runs after selectEquipment, so on the armor tab the trial label ends up showing
			// emptyPriceText even when the first item has a trial price.
			this.priceLabel.setText(this.emptyPriceText);
			break;
		}
		case 4: {
			this.tabFour.getColor().set(0.1f, 0.1f, 0.1f, 1.0f);
			this.statGroup.setVisible(false);
			this.detailPanel.setVisible(true);
			this.selectPart(0, (Group) this.accessoryPane.getWidget());
			this.priceLabel.setText(this.emptyPriceText);
			break;
		}
		}
	}

	/**
	 * goldPriceLabel always receives unitPrice whatever the currency, while the visible buy button
	 * and its caption follow usesGoldCurrency. The trial label shows totalPrice, or emptyPriceText
	 * when that is zero or negative. Example: unitPrice 300 and totalPrice 0 give "300" by the buy
	 * button and "--/--" on the trial button.
	 */
	private void updatePriceLabels(final int unitPrice, final int totalPrice) {
		this.goldPriceLabel.setText(String.valueOf(unitPrice));
		this.goldBuyButton.setVisible(this.usesGoldCurrency);
		this.diamondBuyButton.setVisible(!this.usesGoldCurrency);
		if (this.usesGoldCurrency) {
			this.buyButtonLabel.setText("金币购买");
		} else {
			this.buyButtonLabel.setText("钻石购买");
		}
		if (totalPrice <= 0) {
			this.priceLabel.setText(this.emptyPriceText);
		} else {
			this.priceLabel.setText(String.valueOf(totalPrice));
		}
	}

	/**
	 * Every child of group is cast to GunItem, so the group must hold only gun cells, and index
	 * must be a valid child position. The chosen cell is scaled to 1.2 and the others reset to
	 * 1.0; its prices, name and currency are copied before the ownership branch chooses between
	 * the buy panel and the equip controls.
	 */
	void selectItem(final int index, final Group group) {
		GunItem selected = null;
		for (int i = 0; i < group.getChildren().size; ++i) {
			final GunItem item = (GunItem) group.getChildren().get(i);
			if (i != index) {
				item.setScale(1.0f);
			} else {
				selected = item;
			}
		}
		this.selectedItem = selected;
		this.selectedIndex = index;
		this.diamondPrice = selected.diamondPrice;
		this.goldPrice = selected.goldPrice;
		selected.setScale(1.2f);
		this.gunNameLabel.setText(selected.name);
		this.usesGoldCurrency = selected.usesGold;
		this.trialPrice = selected.trialPrice;
		// Type 0 items check Flags.pistolOwned and count as owned when both prices are zero or
		// less; any other type checks Flags.rifleOwned whatever its price.
		if (selected.type == 0) {
			if (selected.diamondPrice > 0 || selected.goldPrice > 0) {
				if (!Flags.pistolOwned[index]) {
					final int unitPrice = this.usesGoldCurrency ? selected.goldPrice
							: selected.diamondPrice;
					this.updatePriceLabels(unitPrice, selected.trialPrice);
					// When this entry is the one currently on trial, the trial label shows the
					// selected marker instead of a price.
					if (GameProgress.pistolTest.get() == this.selectedIndex) {
						this.priceLabel.setText("已选择");
					}
					this.updateBuyPanel(false);
				} else {
					this.updateBuyPanel(true);
				}
			} else {
				this.updateBuyPanel(true);
			}
		} else if (Flags.rifleOwned[index]) {
			this.updateBuyPanel(true);
		} else {
			final int unitPrice = this.usesGoldCurrency ? selected.goldPrice
					: selected.diamondPrice;
			this.updatePriceLabels(unitPrice, selected.trialPrice);
			if (GameProgress.rifleTest.get() == this.selectedIndex) {
				this.priceLabel.setText("已选择");
			}
			this.updateBuyPanel(false);
		}
		// Each stat is scaled by a fixed divisor: damage and fire rate by 40, range by 200 and
		// mobility by 4, while recoil is inverted, so recoil 0 gives a full bar and recoil 1 gives
		// 0.1. Example: damage 30 gives 0.75.
		this.statBarOne.setProgress(selected.damage / 40.0f);
		this.statBarTwo.setProgress(selected.fireRate / 40.0f);
		this.statBarThree.setProgress(selected.range / 200.0f);
		this.statBarFour.setProgress(1.0f - 0.9f * selected.recoil);
		this.statBarFive.setProgress(selected.mobility / 4.0f);
		// The preview image is chosen by tab, from weaponPreviews on tab 1 and gunPreviews on tab
		// 2, indexed by pane position.
		Image preview = null;
		if (this.tabType == 1) {
			preview = new Image(this.assets.weaponPreviews[this.selectedIndex]);
		} else if (this.tabType == 2) {
			preview = new Image(this.assets.gunPreviews[this.selectedIndex]);
		}
		this.setPreviewActor(preview);
	}

	/**
	 * 装备当前选中的物品并保存
	 */
	void equipSelected() {
		// Writes selectedIndex into the Channels equip field for the current tab, then shows the
		// equipped mark, saves the equip data and asks the owning screen to refresh. On the armor
		// tab the stored value is the itemTemplates index chosen in selectEquipment.
		switch (this.tabType) {
		case 1: {
			Channels.equippedRifle = this.selectedIndex;
			break;
		}
		case 2: {
			Channels.equippedPistol = this.selectedIndex;
			break;
		}
		case 3: {
			Channels.equippedItem = this.selectedIndex;
			break;
		}
		case 4: {
			Channels.equippedRole = this.selectedIndex;
			break;
		}
		}
		this.setConfirmVisible(true);
		GameProgress.saveEquipData();
		this.screen.refreshEquipment();
	}

	/**
	 * Keeps a single preview: the old actor is removed from itemGroup, and the new one is placed
	 * at the tab's previewXs entry with y at scaleY(250) and then added. The actor must be
	 * non-null, because its position is set directly.
	 */
	private void setPreviewActor(final Actor actor) {
		if (this.itemGroup != null) {
			this.itemGroup.removeActor(this.selectedPreview);
		}
		this.selectedPreview = actor;
		this.selectedPreview.setPosition(
				Dimens.scaleX(this.previewXs[this.tabType - 1]),
				Dimens.scaleY(250.0f));
		this.itemGroup.addActor(this.selectedPreview);
	}

	/**
	 * The accessory index maps directly into Roles.owned. trialPrice is not updated, and the trial
	 * price always shows "--/--".
	 */
	final void selectPart(final int index, final Group itemGroup) {
		PartItem currentItem = null;
		for (int i = 0; i < itemGroup.getChildren().size; ++i) {
			final PartItem item = (PartItem) itemGroup.getChildren().get(i);
			if (i != index) {
				item.setScale(1.0f);
			} else {
				currentItem = item;
				currentItem.setScale(1.2f);
			}
		}
		// Here selectedIndex is the pane position, and it is used as is for Roles.owned and
		// Channels.equippedRole.
		this.selectedIndex = index;
		this.diamondPrice = currentItem.diamondPrice;
		this.goldPrice = currentItem.goldPrice;
		this.usesGoldCurrency = currentItem.usesGold;
		if (currentItem.diamondPrice > 0 || currentItem.goldPrice > 0) {
			if (!Roles.owned[index]) {
				final int unitPrice = this.usesGoldCurrency ? currentItem.goldPrice
						: currentItem.diamondPrice;
				// A trial price of 0 makes updatePriceLabels put emptyPriceText on the trial
				// button.
				this.updatePriceLabels(unitPrice, 0);
				this.updateBuyPanel(false);
			} else {
				this.updateBuyPanel(true);
			}
		} else {
			this.updateBuyPanel(true);
		}
		this.gunNameLabel.setText(currentItem.name);
		this.descriptionLabel.setText(currentItem.getDescription());
		// A copy is shown as the preview, because adding the pane's own cell to itemGroup would
		// take it out of the table; a scene2d actor has only one parent.
		this.setPreviewActor(new PartItem(currentItem));
	}

	/**
	 * true marks the selection as equipped; false offers the equip button instead.
	 */
	final void setConfirmVisible(final boolean show) {
		this.equipButton.setVisible(!show);
		this.equippedMark.setVisible(show);
	}

	/**
	 * The armor pane skips some entries, so the pane index differs from the Channels.itemTemplates index.
	 * Ownership and equipped checks use the armors index.
	 */
	final void selectEquipment(final int index, final Group armorGroupPane) {
		BadgeSlot currentItem = null;
		for (int i = 0; i < armorGroupPane.getChildren().size; ++i) {
			final BadgeSlot item = (BadgeSlot) armorGroupPane.getChildren().get(i);
			if (i != index) {
				item.setScale(1.0f);
			} else {
				currentItem = item;
				currentItem.setScale(1.2f);
			}
		}
		// Matches by id to turn the pane position into a template index, keeping the first match.
		// Example: templates with ids 0, 1, 2 and 3 put only ids 1 and 3 in the pane, so pane
		// index 1 becomes selectedIndex 3.
		for (int j = 0; j < Channels.itemTemplates.size(); ++j) {
			if (currentItem.id == Channels.itemTemplates.get(j).id) {
				this.selectedIndex = j;
				break;
			}
		}
		this.diamondPrice = currentItem.diamondPrice;
		this.goldPrice = currentItem.goldPrice;
		this.usesGoldCurrency = currentItem.usesGold;
		this.trialPrice = currentItem.trialPrice;
		if (Items.owned[this.selectedIndex]) {
			this.updateBuyPanel(true);
			this.setConfirmVisible(Channels.equippedItem == this.selectedIndex);
		} else {
			final int unitPrice = this.usesGoldCurrency ? currentItem.goldPrice
					: currentItem.diamondPrice;
					this.updatePriceLabels(unitPrice, currentItem.trialPrice);
					if (GameProgress.itemTest.get() == this.selectedIndex) {
						this.priceLabel.setText("已选择");
					}
					this.updateBuyPanel(false);
		}
		// texts[3] supplies the title and texts[1] the description.
		this.gunNameLabel.setText(currentItem.texts[3]);
		this.descriptionLabel.setText(currentItem.texts[1]);
		// The preview array is indexed by pane position, unlike the ownership and equip checks
		// above.
		this.setPreviewActor(new Image(this.assets.armorPreviews[index]));
	}

	/**
	 * Owned items hide the buy panel and show either the equip button or the equipped mark,
	 * depending on whether selectedIndex equals the tab's equipped index. Items that are not owned
	 * hide both, leaving only the buy panel. selectedIndex and tabType must be set before this
	 * call.
	 */
	final void updateBuyPanel(final boolean alreadyOwned) {
		this.buyPanel.setVisible(!alreadyOwned);
		if (alreadyOwned) {
			switch (this.tabType) {
			case 1: {
				this.setConfirmVisible(Channels.equippedRifle == this.selectedIndex);
				break;
			}
			case 2: {
				this.setConfirmVisible(Channels.equippedPistol == this.selectedIndex);
				break;
			}
			case 3: {
				this.setConfirmVisible(Channels.equippedItem == this.selectedIndex);
				break;
			}
			case 4: {
				this.setConfirmVisible(Channels.equippedRole == this.selectedIndex);
				break;
			}
			}
		} else {
			this.equipButton.setVisible(false);
			this.equippedMark.setVisible(false);
		}
	}

	/**
	 * Lays out clones of Channels.parts three per row, starting a new row before index 3, 6 and so
	 * on. Each cell's listener carries its pane index, which selectPart uses for Roles.owned.
	 */
	private void buildAccessoryPane() {
		final Table table = new Table();
		table.right();
		table.padBottom(40.0f);
		for (int i = 0; i < Channels.parts.size(); ++i) {
			if (i % 3 == 0 && i != 0) {
				table.row().spaceTop(15.0f);
			}
			// Cloned so that the pane cell is a separate actor from the entry in Channels.parts.
			final PartItem role = Channels.parts.elementAt(i).clone();
			role.addListener(new AccessoryItemClickListener(this, i, table));
			role.setName("role" + i);
			role.setWidth(Dimens.scaleX(100.0f));
			role.setHeight(Dimens.scaleY(100.0f));
			role.setFrameStyle(32);
			table.add(role);
		}
		this.accessoryPane = new ScrollPane(table);
		this.accessoryPane.setBounds(60.0f, 30.0f, 380.0f, 320.0f);
		this.accessoryPane.setScrollingDisabled(true, false);
		this.accessoryPane.setVisible(false);
		this.tabPanes[3] = this.accessoryPane;
		this.rootGroup.addActor(this.accessoryPane);
	}

	/**
	 * Entries with id 0 or 2 get no cell. buildingIndex counts only the cells that are added, so
	 * both the row breaks and the index handed to ArmorItemClickListener follow pane positions,
	 * which is what the child loop in selectEquipment expects.
	 */
	private void buildArmorPane() {
		final Table table = new Table();
		table.right();
		table.padBottom(40.0f);
		int buildingIndex = 0;
		for (int i = 0; i < Channels.itemTemplates.size(); ++i) {
			final BadgeSlot armorItem = new BadgeSlot(Channels.itemTemplates.elementAt(i));
			if (buildingIndex % 3 == 0 && buildingIndex != 0) {
				table.row().spaceTop(15.0f);
			}
			if (armorItem.id != 2 && armorItem.id != 0) {
				armorItem.setWidth(Dimens.scaleX(100.0f));
				armorItem.setHeight(Dimens.scaleY(100.0f));
				armorItem.setFrameStyle(2);
				armorItem.setIconOffset(0);
				table.add(armorItem);
				armorItem.addListener(new ArmorItemClickListener(this, buildingIndex, table));
				++buildingIndex;
			}
		}
		this.armorPane = new ScrollPane(table);
		this.armorPane.setBounds(60.0f, 30.0f, 380.0f, 320.0f);
		this.armorPane.setScrollingDisabled(true, false);
		this.armorPane.setVisible(false);
		this.tabPanes[2] = this.armorPane;
		this.rootGroup.addActor(this.armorPane);
	}

	/**
	 * Rifles fill the weapon tab three per row, and WeaponItemClickListener passes each pane index
	 * to selectItem. Unlike the other panes, this one is not hidden here; selectTab sets its
	 * visibility afterwards.
	 */
	private void buildWeaponPane() {
		final Table table = new Table();
		table.right();
		table.padBottom(50.0f);
		table.padTop(-50.0f);
		for (int i = 0; i < Channels.rifles.size(); ++i) {
			if (i % 3 == 0 && i != 0) {
				table.row().spaceTop(5.0f).center();
			}
			final GunItem gunItem = new GunItem(Channels.rifles.elementAt(i));
			gunItem.setWidth(Dimens.scaleX(100.0f));
			gunItem.setHeight(Dimens.scaleY(100.0f));
			gunItem.setFrameStyle(2);
			gunItem.setIconOffset(5);
			gunItem.addListener(new WeaponItemClickListener(this, i, table));
			table.add(gunItem);
		}
		(this.weaponPane = new ScrollPane(table)).setBounds(50.0f, 30.0f, 380.0f,
				320.0f);
		this.weaponPane.setScrollingDisabled(true, false);
		this.rootGroup.addActor(this.weaponPane);
		this.tabPanes[0] = this.weaponPane;
	}

	/**
	 * Pistols fill the gun tab three per row, and GunItemClickListener passes each pane index and
	 * the table to selectItem.
	 */
	private void buildGunPane() {
		final Table table = new Table();
		table.right();
		table.padTop(-100.0f);
		for (int i = 0; i < Channels.pistols.size(); ++i) {
			if (i % 3 == 0 && i != 0) {
				table.row().spaceTop(5.0f);
			}
			final GunItem gunItem = new GunItem(Channels.pistols.elementAt(i));
			gunItem.setWidth(Dimens.scaleX(100.0f));
			gunItem.setHeight(Dimens.scaleY(100.0f));
			gunItem.setFrameStyle(2);
			gunItem.setIconOffset(5);
			gunItem.addListener(new GunItemClickListener(this, i, table));
			table.add(gunItem);
		}
		this.gunPane = new ScrollPane(table);
		this.gunPane.setBounds(50.0f, 30.0f, 380.0f, 320.0f);
		this.gunPane.setScrollingDisabled(true, false);
		this.gunPane.setVisible(false);
		this.tabPanes[1] = this.gunPane;
		this.rootGroup.addActor(this.gunPane);
	}

	/**
	 * 标记当前选中的物品为已购买并保存
	 */
	void markPurchased() {
		// Switches the view to the owned state first, then sets the ownership flag at
		// selectedIndex for the current tab, saves that category, saves the currency and flushes
		// before refreshing the counters. On the armor tab selectedIndex is the itemTemplates
		// index, which matches Items.owned.
		this.updateBuyPanel(true);
		switch (this.tabType) {
		case 1: {
			Flags.rifleOwned[this.selectedIndex] = true;
			GameProgress.saveRifleData();
			break;
		}
		case 2: {
			Flags.pistolOwned[this.selectedIndex] = true;
			GameProgress.savePistolData();
			break;
		}
		case 3: {
			Items.owned[this.selectedIndex] = true;
			GameProgress.saveItemData();
			break;
		}
		case 4: {
			Roles.owned[this.selectedIndex] = true;
			GameProgress.saveRoleData();
			break;
		}
		}
		GameProgress.saveCurrency();
		GameProgress.flush();
		this.refreshCounters();
	}

	/**
	 * Refreshes only the currency counters and the open purchase panel, not the item selection.
	 */
	@Override
	public final void refresh() {
		this.refreshCounters();
	}

	/**
	 * Deactivating clears every child of rootGroup and removes it from the stage, so calling
	 * setActive(true) afterwards cannot bring those widgets back; only the constructor builds
	 * them. onFocusChanged always receives the opposite of active.
	 */
	public final void setActive(final boolean active) {
		if (active) {
			this.rootGroup.setVisible(true);
			this.rootGroup.setTouchable(Touchable.enabled);
			this.screen.onFocusChanged(false);
		} else {
			this.rootGroup.setVisible(false);
			this.rootGroup.setTouchable(Touchable.disabled);
			this.screen.onFocusChanged(true);
			this.rootGroup.clear();
			this.rootGroup.remove();
		}
	}

	/**
	 * Re-reads gold from coinStore and diamonds from diamondStore, then passes the refresh on to
	 * the last purchase panel if one has been created.
	 */
	public final void refreshCounters() {
		this.goldCounter.setValue(GameProgress.coinStore.get());
		this.gemCounter.setValue(GameProgress.diamondStore.get());
		if (this.purchaseDialog != null) {
			this.purchaseDialog.refresh();
		}
	}

	/**
	 * Reselects the current tab, which resets the selection to the first item of its pane.
	 */
	@Override
	public final void onInit() {
		this.selectTab(this.tabType);
	}

	/**
	 * onStart and onStop both open a fresh purchase panel.
	 */
	@Override
	public final void onStart() {
		this.openPurchaseDialog();
	}

	@Override
	public final void onStop() {
		this.openPurchaseDialog();
	}

	/**
	 * 打开购买面板
	 */
	private void openPurchaseDialog() {
		// Each call builds a new ShopPanel and replaces the stored reference; unlike
		// PurchaseDialogClickListener, it also calls openPage with showDialogOnOpen and an empty
		// string.
		this.purchaseDialog = new ShopPanel(this.stage,
				this.rootGroup, this);
		this.purchaseDialog.setActive(true);
		this.purchaseDialog.openPage(this.showDialogOnOpen, "");
	}
}
