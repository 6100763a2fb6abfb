/*
 * Handles the shop's buy button for items priced in diamonds. The click sound always plays, but
 * nothing else happens while ShopScreen.usesGoldCurrency is true, which is the case
 * UpgradeListener handles. With too few diamonds it picks a prompt from the current tab and
 * selected item, registers the shop as PlatformHelper.callback and shows buyMessage. With enough
 * diamonds it deducts diamondPrice and lets ShopScreen.markPurchased finish the purchase.
 */
package app.ui.menu;

import app.game.Assets;
import app.game.GameProgress;
import app.game.core.AudioManager;
import app.game.core.GameController;
import app.game.config.AdConfig;
import app.game.screen.PopupDialog;

import main.platform.tools.PlatformHelper;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class BuyListener extends ClickListener {
   final ShopScreen owner;

   BuyListener(ShopScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(this.owner.assets.clickSound);
      if(!this.owner.usesGoldCurrency) {
         // The branches below pick a reportToolsAlias code when ads are off, or a PopupDialog type
         // when AdConfig.enabled is set: tab 4 without giftTwo gives 1 or 2, tab 1 items 19 to 22
         // and tab 2 items 5 to 7 give 2 or 3, and anything else gives 0 or 1.
         if(GameProgress.diamondStore.getAmount() < this.owner.diamondPrice) {
            if(this.owner.tabType == 4 && !GameProgress.giftTwo) {
               if(!AdConfig.enabled) {
                  GameController.platform.reportToolsAlias(1);
               } else {
                  (new PopupDialog(this.owner.stage, this.owner.rootGroup, 2)).setActive(true);
               }
            } else if(this.owner.tabType == 1 && (this.owner.selectedIndex == 19 || this.owner.selectedIndex == 20 || this.owner.selectedIndex == 21 || this.owner.selectedIndex == 22)) {
               if(!AdConfig.enabled) {
                  GameController.platform.reportToolsAlias(2);
               } else {
                  (new PopupDialog(this.owner.stage, this.owner.rootGroup, 3)).setActive(true);
               }
            } else if(this.owner.tabType == 2 && (this.owner.selectedIndex == 5 || this.owner.selectedIndex == 6 || this.owner.selectedIndex == 7)) {
               if(!AdConfig.enabled) {
                  GameController.platform.reportToolsAlias(2);
               } else {
                  (new PopupDialog(this.owner.stage, this.owner.rootGroup, 3)).setActive(true);
               }
            } else if(!AdConfig.enabled) {
               GameController.platform.reportToolsAlias(0);
            } else {
               (new PopupDialog(this.owner.stage, this.owner.rootGroup, 1)).setActive(true);
            }

            // This path clears showDialogOnOpen and shows buyMessage, while the upgrade and trial
            // paths set it and show notEnoughGoldMessage.
            this.owner.showDialogOnOpen = false;
            PlatformHelper.callback = this.owner;
            GameController.platform.showToast(Assets.get().buyMessage);
         } else {
            // Here diamondPrice is the diamond cost; markPurchased then owns, saves and updates the shown
            // totals.
            GameProgress.diamondStore.setAmount(GameProgress.diamondStore.getAmount() - this.owner.diamondPrice);
            GameProgress.addDiamonds(GameProgress.diamondStore.getAmount());
            this.owner.markPurchased();
         }
      }

   }
}
