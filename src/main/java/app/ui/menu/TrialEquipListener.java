/*
 * Lets the player pay coins to try the selected shop item for one game. The click is ignored when
 * priceLabel already shows the selected text. A toast refuses it when the item has no trial or a
 * trial in the same tab category is pending. Otherwise coins are checked, and on success the item
 * index is stored in the category's test slot and saved, and the shop and equipment views are
 * refreshed.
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

final class TrialEquipListener extends ClickListener {
   final ShopScreen owner;

   TrialEquipListener(ShopScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(Assets.get().clickSound);
      // The item offers no trial when its price shows the dashed placeholder.
      if(this.owner.priceLabel.getText().toString().equalsIgnoreCase("--/--")) {
         GameController.platform.showToast("该装备不能试用");
      } else if(!this.owner.priceLabel.getText().toString().equalsIgnoreCase("已选择")) {
         // A slot value of -1 means no pending trial, so tab 2 with pistolTest at 3 gets the
         // refusal toast. Tab 4 has no slot, so it always passes this check.
         if(this.owner.tabType == 1 && GameProgress.rifleTest.getValue() != -1 || this.owner.tabType == 2 && GameProgress.pistolTest.getValue() != -1 || this.owner.tabType == 3 && GameProgress.itemTest.getValue() != -1) {
            GameController.platform.showToast("您已经选择要试用的同类装备，完成一次游戏可再次花费金币试用");
         } else {
            if(GameProgress.coinStore.getAmount() < this.owner.trialPrice) {
               if(!AdConfig.enabled) {
                  GameController.platform.reportToolsAlias(0);
               } else {
                  (new PopupDialog(this.owner.stage, this.owner.rootGroup, 1)).setActive(true);
               }

               PlatformHelper.callback = this.owner;
               this.owner.showDialogOnOpen = true;
               GameController.platform.showToast(Assets.get().notEnoughGoldMessage);
            } else {
               GameProgress.coinStore.setAmount(GameProgress.coinStore.getAmount() - this.owner.trialPrice);
               GameProgress.addCoins(GameProgress.coinStore.getAmount());
               // Once this text is set, later clicks on the same item do nothing because of the
               // label check above.
               this.owner.priceLabel.setText("已选择");
               switch(this.owner.tabType) {
               case 1:
                  GameProgress.rifleTest.setValue(this.owner.selectedIndex);
                  break;
               case 2:
                  GameProgress.pistolTest.setValue(this.owner.selectedIndex);
                  break;
               case 3:
                  GameProgress.itemTest.setValue(this.owner.selectedIndex);
               }

               GameProgress.saveWeaponTestIndex();
               GameController.platform.showToast("您现在可以在游戏里试用该装备，但消耗一条生命后该装备会消失！");
               this.owner.refreshCounters();
               this.owner.screen.refreshEquipment();
            }
         }
      }

   }
}
