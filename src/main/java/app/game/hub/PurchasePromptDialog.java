/*
 * Purchase prompt opened by the play button. Confirming hides the dialog and, only for carrier ids
 * other than the two checked, starts a purchase through PurchaseManager.
 */
package app.game.hub;

import app.game.core.GameController;
import app.game.platform.Session;
import app.game.screen.CounterAnimation;

import android.app.Activity;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import main.payment.PurchaseManager;
import main.fm.cs.zh.ty.MainActivity;

final class PurchasePromptDialog extends CounterAnimation {
    final LevelSelectScreen outer;

    PurchasePromptDialog(LevelSelectScreen screen, Stage stage, Group group, String text) {
        super(stage, group, text, true, true);
        this.outer = screen;
    }

    @Override
    public final void onConfirm() {
        this.show(false);
        // 46001 and 46003 are the China Unicom and China Telecom network codes
        if (GameController.session.getCarrierId() == 46001) {
            Session session = GameController.session;
            Activity activity = MainActivity.activity;
        } else if (GameController.session.getCarrierId() != 46003) {
            // Reached for any carrier id other than 46001 and 46003.
            PurchaseManager.purchase("PAYCODE_PLACEHOLDER");
        }
    }
}
