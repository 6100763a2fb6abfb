/*
 * Click handler for a reward popup's claim button. After the click sound it refreshes the HUD and
 * resumes play through the GameScene, or hides the dialog when there is no game. It then reports
 * the claimed reward to the game session.
 */
package app.game.screen;

import app.game.Assets;
import app.game.core.AudioManager;
import app.game.core.GameController;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class RewardClickListener extends ClickListener {

    private final int index;

    final PopupDialog dialog;

    RewardClickListener(final PopupDialog dlg, final int rewardIndex) {
        this.dialog = dlg;
        this.index = rewardIndex;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        AudioManager.play(Assets.get().clickSound);
        if (this.dialog.game != null) {
            dialog.game.refreshHud();
            dialog.game.setState(dialog.game.statePlaying);
            Gdx.input.setInputProcessor(dialog.game.hud.stage);
            if (AudioManager.soundTimer > 0) {
                AudioManager.setCooldown(0.8f);
            }
        } else {
            dialog.setActive(false);
        }
        // Maps the 1-based reward index to a 0-based argument: 1 gives 0, 2 gives 1, 3 gives 2 and
        // 4 gives 3. Any other index reports nothing, though the dialog has still resumed or
        // closed.
        switch (this.index) {
            case 1:{
                GameController.session.reportToolsAlias(0);
                break;
            }
            case 2:{
                GameController.session.reportToolsAlias(1);
                break;
            }
            case 3:{
                GameController.session.reportToolsAlias(2);
                break;
            }
            case 4:{
                GameController.session.reportToolsAlias(3);
                break;
            }
        }
    }
}
