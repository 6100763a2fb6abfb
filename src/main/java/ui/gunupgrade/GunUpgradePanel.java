/*
 * Builds a gun-upgrade popup on the owning screen's scene2d stage. The constructor lays out, under
 * one root group, the background and frames, back and confirm buttons, a gold button, a gold
 * counter, a grid of gun items made from Channels.pistols, stat titles and five progress bars.
 * Each grid item gets a GunSelectListener built with its own index. selectGun records the chosen
 * gun, enlarges it and fills in the name, price and bars. setShown toggles the root's visibility
 * and input opposite to the screen's menu, and the gold button opens a ShopPanel kept in
 * detailPopup.
 */
package ui.gunupgrade;

import app.game.Assets;
import app.game.Channels;
import app.game.GameProgress;
import app.game.NumberDisplay;
import app.game.ProgressBar;
import app.game.Settings;
import app.game.data.Flags;
import app.game.screen.CounterAnimation;
import app.game.screen.ShopPanel;
import app.game.core.Dimens;
import app.game.widget.IconButton;
import app.game.actor.item.GunItem;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

/**
 * Popup panel listing the guns in a selectable grid with their stats and price.
 */
public final class GunUpgradePanel {
	public Stage		stage;
	/**
	 * Set only by selectGun, together with selectedIndex; both keep their defaults until a gun is
	 * chosen.
	 */
	GunItem		selectedGun;
	int			selectedIndex;
	CounterAnimation gunData;

	GunUpgradeScreen	screen;
	public Group	root = new Group();
	Group		gunGrid;

	NumberDisplay	goldDisplay;
	ProgressBar	damageBar;
	ProgressBar	firingRateBar;
	ProgressBar	ammoBar;
	ProgressBar	weightBar;
	ProgressBar	recoilBar;
	Label		gunNameLabel;
	Label		priceLabel;
	/**
	 * Filled by openGoldShop; stays null until the gold button has been clicked.
	 */
	public ShopPanel	detailPopup;
    
	Assets	assets = Assets.getInstance();
	public IconButton   goldButton;

	/**
	 * Scaled size of the background region, used to place every corner element relative to the
	 * origin.
	 */
	private float panelWidth, panelHeight;
	private float originX, originY;
	/**
	 * Stretch factors for the background image; panelWidth and panelHeight are derived from them
	 * so that the layout matches the drawn size.
	 */
	private float bgScaleX = 1.6f;
	private float bgScaleY = 1.05f;
	

	/**
	 * The origin is the panel's centre in stage coordinates.
	 */
	public GunUpgradePanel(GunUpgradeScreen screen, float originX, float originY) {
		stage = screen.stage;
		this.screen = screen;

		this.originX = originX;
		this.originY = originY;		
		
		// Needs screen to be assigned first, because setShown calls screen.setMenuEnabled; root is
		// already created by its field initializer, so the panel starts hidden with the menu
		// enabled.
		setShown(false);
		            
		panelWidth  = Assets.getInstance().panelBg.getRegionWidth() * bgScaleX;
		panelHeight = Assets.getInstance().panelBg.getRegionHeight() * bgScaleY;
		float cx, cy;
        Image bg;
        GameProgress.init();
		
		bg = new Image(Assets.getInstance().panelBg);
		// An Image scales about its bottom-left corner by default, so subtracting half the scaled
		// size centres the stretched background on the origin, raised by 10 unscaled units.
		bg.setPosition(originX - panelWidth / 2.0f, originY - panelHeight / 2.0f + 10f);
		bg.getColor().a = 0.9f;
		bg.setScale(bgScaleX, bgScaleY);
		root.addActor(bg);

		// small window
		bg = new Image(Assets.getInstance().frameRegion);
		// Top strip of the panel, inset 10 scaled units from the left edge and 48 down from the
		// top.
		bg.setPosition(originX - panelWidth / 2.0f + Dimens.scaleX (10.0f), originY + panelHeight / 2.0f - Dimens.scaleY (48.0f));
		bg.getColor().a = 0.8f;
		bg.setScale(2.96f, 0.4f);
		root.addActor(bg);

		// “gold” str
		bg = new Image(Assets.getInstance().goldLabelRegion);
		bg.setPosition(originX - panelWidth / 2.0f + Dimens.scaleX (150.0f), originY + panelHeight / 2.0f - Dimens.scaleY (34.0f));
		bg.setScale(1.3f);
		root.addActor(bg);
		goldButton = new IconButton(assets.buttonAtlas, Channels.scenePath, "btnGold");
		goldButton.setHeight(50);
		goldButton.setWidth(50);
		goldButton.setIconSize(32);
		goldButton.updateLayout();
		// A click plays the click sound and opens the gold shop through openGoldShop.
		goldButton.addListener(new UpgradeClickListener(this));
		goldButton.setPosition(originX - panelWidth / 2.0f + Dimens.scaleX(35), originY + panelHeight / 2.0f - Dimens.scaleY(43));
		root.addActor(goldButton);

		bg = new Image(Assets.getInstance().frameRegion);
		// Placed at absolute scaled coordinates, not relative to the origin like the other frames.
		bg.setPosition(Dimens.scaleX (45), Dimens.scaleY (160));
		bg.getColor().a = 0.7f;
		bg.setScale(2.88f, 1.95f);
		root.addActor(bg);

		bg = new Image(Assets.getInstance().backRegion);
		bg.setPosition(originX - panelWidth / 2.0f + Dimens.scaleX (10.0f), originY - panelHeight / 2.0f + Dimens.scaleY (10));
		bg.addListener(new BackClickListener(this));
		root.addActor(bg);

		bg = new Image(Assets.getInstance().confirmRegion);
		// Mirrors the back button into the bottom-right corner: the right edge minus a 10 unit
		// inset minus the back region's width.
		bg.setPosition(originX + panelWidth / 2.0f - Dimens.scaleX (10) - Assets.getInstance().backRegion.getRegionWidth(), originY - panelHeight / 2.0f + Dimens.scaleY (10));
		bg.addListener(new ConfirmClickListener(this));
		root.addActor(bg);

		// Draw gold icon and amount
		cx = originX + panelWidth / 2.0f - Assets.getInstance().goldIconRegion.getRegionWidth() - Dimens.scaleX(10);
		cy = originY + panelHeight / 2.0f - Assets.getInstance().goldIconRegion.getRegionHeight() - Dimens.scaleY(0);

		bg = new Image(Assets.getInstance().goldIconRegion);
		bg.setPosition(cx , cy);
		bg.getColor().a = 0.95f;
		root.addActor(bg);
		
		goldDisplay = new NumberDisplay(Assets.getInstance().numberAtlas.findRegion("num02"), 8);
		// The counter sits 40 scaled units right of and 22 above the icon's corner.
		goldDisplay.setPosition(cx + Dimens.scaleX (40.0f), cy + Dimens.scaleY (22.0f));
		root.addActor(goldDisplay);

		// gun selection grid
		
		buildGunGrid(Dimens.scaleX(110.0f), Dimens.scaleY(435.0f));

		float mx, my;
		mx = Dimens.scaleX(218);
		my = Dimens.scaleY(30);
		bg = new Image(assets.infoPanelRegion);
		bg.setPosition(mx, my);
		bg.getColor().a = 0.5f;
		root.addActor(bg);

		// price, damage, firing rate, ammo, weight, recoil
		String 		strPrice;
		String		strDamage;
		String		strFiringRate;
		String		strAmmo;
		String		strWeight;
		String		strRecoil;

		// Any language other than exactly "en" gets the Chinese titles.
		if (Settings.language.equals("en")) {
			strPrice = "Price";
			strDamage = "Damage";
			strFiringRate = "Firing rate";
			strAmmo = "Ammo";
			strWeight = "Weight";
			strRecoil = "Recoil";
		} else {
			strPrice = "价格";
			strDamage = "伤害";
			strFiringRate = "射速";
			strAmmo = "弹药";
			strWeight = "重量";
			strRecoil = "后坐力";
		}

		mx += Dimens.scaleX(47);
		// From here, rows are stacked upward in yOffset steps: recoil at 0, then weight, ammo,
		// firing rate and damage at 4, with the gun name at 5.
		my += Dimens.scaleX(11);

		// titles
		final float yOffset =  Dimens.scaleY(19);

		gunNameLabel = new Label("GUN NAME", new Label.LabelStyle(assets.font, Color.WHITE));
		// Centred on the screen using the width of the placeholder text measured at construction.
		gunNameLabel.setPosition(Channels.screenWidth / 2 - gunNameLabel.getPrefWidth() / 2.0f, my + yOffset * 5 + 3);
		gunNameLabel.setColor(0.0f, 0.90f, 0.0f, 1.000f);
		gunNameLabel.setAlignment(Align.center);
		root.addActor(gunNameLabel);

		// price value or owned text
		priceLabel = new Label("--/--", new Label.LabelStyle(assets.font, Color.WHITE));
		priceLabel.setAlignment(Align.center);
		priceLabel.setColor(Color.YELLOW);
		// Centred near x=535 from the width of the "--/--" placeholder, one row below the price
		// title at row 3.
		priceLabel.setPosition(Dimens.scaleX(535) - priceLabel.getTextBounds().width / 2.0f, my + yOffset * 2);
		root.addActor(priceLabel);

		float offsetX = Dimens.scaleX(260);
		// English titles start 20 scaled units further left than the Chinese ones.
		if (Settings.language.equals("en")) offsetX = Dimens.scaleX(240);

		Label priceTitle = new Label(strPrice, new Label.LabelStyle(assets.font, Color.WHITE));
		priceTitle.setPosition(Dimens.scaleX(520), my + yOffset * 3);
		priceTitle.setColor(Color.YELLOW);
		root.addActor(priceTitle);

		Label damageTitle = new Label(strDamage, new Label.LabelStyle(assets.font, Color.WHITE));
		damageTitle.setPosition(offsetX, my + yOffset * 4);
		root.addActor(damageTitle);
		Label firingTitle = new Label(strFiringRate, new Label.LabelStyle(assets.font, Color.WHITE));
		firingTitle.setPosition(offsetX, my + yOffset * 3);
		root.addActor(firingTitle);
		Label ammoTitle = new Label(strAmmo, new Label.LabelStyle(assets.font, Color.WHITE));
		ammoTitle.setPosition(offsetX, my + yOffset * 2);
		root.addActor(ammoTitle);
		Label weightTitle = new Label(strWeight, new Label.LabelStyle(assets.font, Color.WHITE));
		weightTitle.setPosition(offsetX, my + yOffset * 1);
		root.addActor(weightTitle);
		Label recoilTitle = new Label(strRecoil, new Label.LabelStyle(assets.font, Color.WHITE));
		recoilTitle.setPosition(offsetX, my + yOffset * 0);
		root.addActor(recoilTitle);


		// progress bars
		mx += Dimens.scaleX(63);
		my += Dimens.scaleY(3);
		damageBar		= new ProgressBar(root, assets.barRegion, mx, my + yOffset * 4);
		// All bars show half until selectGun sets real values.
		damageBar.setProgress(0.5f);
		firingRateBar	= new ProgressBar(root, assets.barRegion, mx, my + yOffset * 3);
		firingRateBar.setProgress(0.5f);
		ammoBar		= new ProgressBar(root, assets.barRegion, mx, my + yOffset * 2);
		ammoBar.setProgress(0.5f);
		weightBar		= new ProgressBar(root, assets.barRegion, mx, my + yOffset * 1);
		weightBar.setProgress(0.5f);
		recoilBar	= new ProgressBar(root, assets.barRegion, mx, my + yOffset * 0);
		recoilBar.setProgress(0.5f);

        // The root is attached only after all children exist; it is still hidden from the setShown
        // call above.
        stage.addActor(root);
	}


	/**
	 * Lays out guns in rows of six: for i=0 row becomes 1 and col 0, i=5 gives row 1 col 5, and
	 * i=6 starts row 2 col 0. An item sits at x + col*120 and y - row*60 (scaled), so even the
	 * first row is one row step below y.
	 */
	private void buildGunGrid(float x, float y) {
        gunGrid = new Group();
		root.addActor(gunGrid);

		GunItem gun;
		int row = 0;
		int col = 0;
	    float gx = Dimens.scaleX(120);

		// six guns per row
		for (int i = 0; i < Channels.pistols.size(); i ++) {
			gun = new GunItem(Channels.pistols.elementAt(i));
			if (i % 6 == 0) {
				row ++;
				col = 0;
			} else {
				col++;
			}
			gun.place(x + col * gx, y - row * Dimens.scaleY(60));
			gun.setWidth(Dimens.scaleX(100));
			gun.setHeight(Dimens.scaleY(50));
			gun.setBorder(2);
			gun.setPadding(5);
			// i is both the index into Channels.pistols and this item's child index in gunGrid, which
			// selectGun relies on.
			gun.addListener(new GunSelectListener(this, i , gun));
			gunGrid.addActor(gun);
		}		
	}

	// highlights the chosen gun and shows its name, price and stats
	void selectGun(int index, GunItem gun, Group items) {
		// Each other item is scaled back to normal size over 0.1s before the chosen one grows to
		// 1.5x.
		for (int i = 0; i < items.getChildren().size; i++) {
			if (i != index) {
				items.getChildren().get(i).addAction(Actions.scaleTo(1.0f, 1.0f, 0.1f));
			}
		}
		selectedIndex = index;
		selectedGun = gun;
		gun.addAction(Actions.scaleTo(1.5f, 1.5f, 0.1f));
		gunNameLabel.setText(gun.name);
		// index must lie within Flags.pistolOwned; owned guns show the owned text in green instead
		// of the yellow price.
		if (Flags.pistolOwned[index]) {
			priceLabel.getColor().set(Color.GREEN);
			priceLabel.setText(Assets.getInstance().ownedText);
		} else {
			priceLabel.getColor().set(Color.YELLOW);
			priceLabel.setText("" + gun.price);
		}
		// Each stat is divided by a fixed maximum, for example damage 20 gives 20/40 = 0.5; ammo,
		// weight and recoil use 200, 6 and 3.
		damageBar.setProgress(gun.damage / 40.0f);
		firingRateBar.setProgress(gun.fireRate / 40.0f);
		ammoBar.setProgress(gun.ammo / 200.0f);
		weightBar.setProgress(gun.weight / 6.0f);
		recoilBar.setProgress(gun.recoil / 3.0f);
	}

	// Each call builds a new gold panel, replacing any earlier reference in detailPopup.
	void openGoldShop() {
		detailPopup = new ShopPanel(stage, root);
		detailPopup.setActive(true);
	}
	
	
	/**
	 * While the panel is shown, the screen's menu is disabled, and the other way round.
	 */
	public final void setShown(boolean shown) {
        if (shown) {
            root.setVisible(true);
            root.setTouchable(Touchable.enabled);
            screen.setMenuEnabled(false);
        } else {
            root.setVisible(false);
            root.setTouchable(Touchable.disabled);
            screen.setMenuEnabled(true);
        }
    }
}
