/*
 * Builds a popup in one of two forms. One is a last-life question with decline and accept buttons;
 * the other is a reward card with an icon, a close button and a claim button for reward indices 1
 * to 4. The click listeners in this package keep the dialog and read its game field: they resume
 * play when it is set, or call setActive(false) when it is null. Reward content starts at scale
 * zero, and setActive(true) or show() grows it to full size over 0.2 seconds. render must run
 * every frame to draw the stage and advance those actions.
 */
package app.game.screen;

import app.game.Assets;
import app.game.Channels;
import app.game.GameScene;
import app.game.core.Dimens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public final class PopupDialog {

    /**
     * Null when the dialog is built by the Stage/Group constructor; the listeners test it to
     * choose between resuming the scene and hiding the dialog.
     */
    public GameScene game;

    public Group root;

    /**
     * Set only by the second constructor; setActive turns off its touches while the dialog is open
     * and turns them back on when it closes.
     */
    private Group parent;

    /**
     * Scales applied to the background texture; width and height hold the scaled size used to
     * center the question layout.
     */
    private float scaleX;

    private float scaleY;

    private float width;

    private float height;

    /**
     * Stays null in the question form, which is why show checks it before animating.
     */
    private Group content;

    private Image icon;

    public Image closeButton;

    public Stage stage;

    /**
     * Creates its own screen-sized DialogStage and makes root visible at once, unlike the second
     * constructor, which keeps it hidden.
     */
    public PopupDialog(final GameScene game, final int rewardIndex) {
        this.root = new Group();
        this.scaleX = 0.9f;
        this.scaleY = 0.5f;
        this.game = game;
        this.stage = new DialogStage(this, Channels.screenWidth, Channels.screenHeight);
        this.root.setVisible(true);
        this.stage.addActor(this.root);
        // -1 shows the last-life question instead of a reward
        if (rewardIndex == -1) {
            // Example: a 600x400 background gives width 0.9*600 = 540 and height 0.5*400 = 200.
            this.width = this.scaleX * Assets.get().popupBackground.getRegionWidth();
            this.height = this.scaleY * Assets.get().popupBackground.getRegionHeight();
            float fWidth = Channels.screenWidth / 2;
            float fHeight = Channels.screenHeight / 2;
            Image background = new Image(Assets.get().popupBackground);
            // setScale scales from the default bottom-left origin and leaves the layout size
            // unchanged, so the position comes from the already scaled width and height to center
            // the drawn image.
            background.setPosition(fWidth - this.width / 2.0F, fHeight - this.height / 2.0F);
            background.setScale(this.scaleX, this.scaleY);
            background.getColor().a = 0.9F;
            this.root.addActor(background);
            Image declineButton = new Image(Assets.get().declineIcon);
            // Decline sits 30 scaled units in from the background's left edge and 5 up from its
            // bottom.
            declineButton.setPosition(fWidth - this.width / 2.0F + Dimens.scaleX(30.0F),
                    fHeight - this.height / 2.0F + Dimens.scaleY(5.0F));
            declineButton.addListener(new DeclineListener(this));
            this.root.addActor(declineButton);
            Image acceptButton = new Image(Assets.get().acceptIcon);
            // Accept is placed from the background's right edge: right edge minus 25 scaled units
            // minus the decline icon's region width, at the same height as decline.
            acceptButton.setPosition(
                    (this.width / 2.0F)
                            + fWidth
                            - Dimens.scaleX(25.0F) - Assets.get().declineIcon.getRegionWidth(),
                    fHeight - this.height / 2.0F + Dimens.scaleY(5.0F));
            acceptButton.addListener(new AcceptListener(this));
            this.root.addActor(acceptButton);
            LabelStyle style = new LabelStyle(Assets.get().font, Color.WHITE);
            Label textLabel = new Label("您就剩下一条命了，是否开启枪神模式？", style);
            textLabel.setFontScale(1.3F);
            textLabel.setWrap(true);
            // The label is two thirds of the background width, centered horizontally, and starts
            // just above the screen's vertical middle. Example: width 540 gives a 360-wide label
            // whose left edge is at center minus 180.
            textLabel.setWidth(this.width - this.width / 3.0F);
            textLabel.setPosition(fWidth - (this.width - this.width / 3.0F) / 2.0F,
                    fHeight + Dimens.scaleY(5.0F));
            // 1 is libGDX's Align.center.
            textLabel.setAlignment(1);
            // Laid out now so the wrapped lines are computed for the width just set.
            textLabel.layout();
            this.root.addActor(textLabel);
        } else {
            showReward(rewardIndex);
        }
    }

    /**
     * Shares the caller's stage and keeps root hidden until setActive(true). game stays null, so
     * every listener only hides this dialog.
     */
    public PopupDialog(final Stage stage, final Group parent, final int rewardIndex) {
        this.root = new Group();
        this.scaleX = 0.9f;
        this.scaleY = 0.5f;
        this.stage = stage;
        this.parent = parent;
        this.root.setVisible(false);
        this.stage.addActor(this.root);
        showReward(rewardIndex);
    }

    private void showReward(final int rewardIndex) {
        TextureRegion region = null;
        switch (rewardIndex) {
            case 1:
                region = Assets.get().rewardIcon1;
                break;
            case 2:
                region = Assets.get().rewardIcon2;
                break;
            case 3:
                region = Assets.get().rewardIcon3;
                break;
            case 4:
                region = Assets.get().rewardIcon4;
                break;
        }

        // A full-screen black image at 30% alpha, added below the card. It dims what lies behind
        // and takes the touches that land outside the card.
        Image dim = new Image(Assets.get().pixel);
        dim.setWidth(Channels.screenWidth);
        dim.setHeight(Channels.screenHeight);
        dim.getColor().set(0.0F, 0.0F, 0.0F, 0.3F);
        this.root.addActor(dim);

        this.content = new Group();
        this.root.addActor(this.content);

        this.icon = new Image(region);
        this.icon.setPosition(
                Channels.screenWidth / 2 - this.icon.getWidth() / 2.0F,
                Channels.screenHeight / 2 - this.icon.getHeight() / 2.0F);
        this.content.addActor(this.icon);

        this.closeButton = new Image(Assets.get().closeIcon);
        // The close button overlaps the icon's top-right corner, with 60% of its width and height
        // inside the icon and 40% outside.
        this.closeButton.setPosition(
                this.icon.getX() + this.icon.getWidth() - this.closeButton.getWidth() * 0.6F,
                this.icon.getY() + this.icon.getHeight() - this.closeButton.getHeight() * 0.6F);
        this.closeButton.addListener(new ContinueListener(this));
        this.content.addActor(this.closeButton);

        Image rewardButton = new Image(Assets.get().rewardButton);
        // The claim button is centered horizontally and sits 5 scaled units above the icon's
        // bottom edge.
        rewardButton.setPosition(
                Channels.screenWidth / 2 - rewardButton.getWidth() / 2.0F,
                this.icon.getY() + Dimens.scaleY(5.0F));
        rewardButton.addListener(new RewardClickListener(this, rewardIndex));
        this.content.addActor(rewardButton);

        // starts collapsed; scaled up when shown
        this.content.setScale(0.0F, 0.0F);
        // The origin is the screen center, which is also the icon's center, so the scale animation
        // grows the card from its middle.
        this.content.setOrigin(
                Channels.screenWidth / 2,
                Channels.screenHeight / 2);
    }

    public final void render() {
        // Draws before acting, so each frame shows the state left by the previous act. act
        // advances the scale animation by the frame delta.
        this.stage.draw();
        this.stage.act(Gdx.graphics.getDeltaTime());
    }

    /**
     * Needs content, which only the reward form creates.
     */
    public final void setActive(boolean active) {
        if (active) {
            this.root.setVisible(true);
            this.content.addAction(Actions.scaleTo(1.0F, 1.0F, 0.2F));
            this.root.setTouchable(Touchable.enabled);
            if (this.parent != null) {
                this.parent.setTouchable(Touchable.disabled);
            }
        } else {
            // Hiding leaves content's scale as it is, so the next setActive(true) animates from
            // whatever scale it last reached.
            this.root.setVisible(false);
            this.root.setTouchable(Touchable.disabled);
            if (this.parent != null) {
                this.parent.setTouchable(Touchable.enabled);
            }
        }
    }

    public final void show() {
        // Sends all input to this dialog's stage; the click listeners hand it back to the HUD
        // stage when play resumes.
        Gdx.input.setInputProcessor(this.stage);
        if (this.content != null) {
            this.content.addAction(Actions.scaleTo(1.0F, 1.0F, 0.2F));
        }
    }
}
