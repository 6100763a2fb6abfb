/*
 * Handles buying the selected shop item with gold and mirrors BuyListener's diamond path. Only the
 * click sound plays unless ShopScreen.usesGoldCurrency is true. Short of gold, it prompts,
 * registers the shop as PlatformHelper.callback and sets showDialogOnOpen. Otherwise it deducts
 * goldPrice and calls markPurchased.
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

final class UpgradeListener extends ClickListener {
   final ShopScreen owner;

   UpgradeListener(ShopScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(this.owner.assets.clickSound);
      if(this.owner.usesGoldCurrency) {
         if(GameProgress.coinStore.getAmount() < this.owner.goldPrice) {
            // Tab 4 uses PopupDialog type 2 and every other tab uses type 1; with ads off the
            // alias code is 2 either way.
            int dialogType = this.owner.tabType == 4?2:1;
            if(!AdConfig.enabled) {
               GameController.platform.reportToolsAlias(2);
            } else {
               (new PopupDialog(this.owner.stage, this.owner.rootGroup, dialogType)).setActive(true);
            }

            PlatformHelper.callback = this.owner;
            this.owner.showDialogOnOpen = true;
            GameController.platform.showToast(Assets.get().notEnoughGoldMessage);
         } else {
            // Here goldPrice is the gold cost; markPurchased then owns, saves and updates the shown totals.
            GameProgress.coinStore.setAmount(GameProgress.coinStore.getAmount() - this.owner.goldPrice);
            GameProgress.addCoins(GameProgress.coinStore.getAmount());
            this.owner.markPurchased();
         }
      }

   }
}
