/*
 * Shares a recommendation of the game through GameController.social, with the platform's app name
 * inserted into the text.
 */
package app.ui.menu;

import app.game.Settings;
import app.game.core.AudioManager;
import app.game.core.GameController;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class ShareListener extends ClickListener {
   final MainMenuScreen owner;

   ShareListener(MainMenuScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void clicked(InputEvent event, float x, float y) {
      AudioManager.play(this.owner.assets.clickSound);
      // Only the exact code "zh" selects the Chinese text; any other language setting, including
      // other Chinese codes, gets the English text.
      if(Settings.language.equals("zh")) {
         GameController.social.share("刚玩了一个很新颖刺激的的打枪游戏《" + GameController.platform.getAppName() + "》，很爽，强烈推荐大家可以试试，下载地址：");
      } else {
         GameController.social.share("I just played a very creative shooting game《" + GameController.platform.getAppName() + "》,  highly recommend it,  click here to download：");
      }

   }
}
