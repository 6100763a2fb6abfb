package main.platform.tools;

import app.game.Channels;
import app.game.GameProgress;
import app.game.Assets;
import app.game.core.GameController;
import app.game.platform.GameUnitService;

import com.zjxl.model.Game;
import com.zjxl.util.GameUnit;
import com.zjxl.util.GameUnitInterface;

import main.fm.cs.zh.ty.GameHandler;
import main.fm.cs.zh.ty.MainActivity;

/**
 * Game Unit of TY.
 *
 */
public final class GameUnitBridge implements GameUnitService, GameUnitInterface {
    /**
     * Handler for the activity to show messages.
     */
    private GameHandler handler;

    /**
     * Constructor.
     *
     * @param handler
     *            handler for the activity to show messages
     */
    public GameUnitBridge(final GameHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void UploadActivationCode(final String code, final String userId,
            final String n) {
        if (code.equals("1")) {
            if (userId.startsWith("money")) {
                int amount = GameController.parseAmount(userId);
                GameProgress.diamondStore.setValue(
                        GameProgress.diamondStore.getValue()
                                + amount);
                GameProgress.addDiamonds(GameProgress.diamondStore.getValue());
                GameController.session.showToast(Assets.instance().messages[2]
                        + amount);
            } else if (userId.endsWith("unlock")) {
                GameProgress.unlockStage();
            } else if (userId.endsWith("super")) {
                GameProgress.unlockStage();
                GameProgress.diamondStore.setValue(
                        GameProgress.diamondStore.getValue()
                                + 1000000);
                GameProgress.addDiamonds(GameProgress.diamondStore.getValue());
                GameController.session.showToast(Assets.instance().messages[2]
                        + 100000);
            }
        } else {
            GameController.session.showToast(Assets.instance().messages[1]);
        }
    }

    @Override
    public void init(String apiKey) {
        GameUnit.init(MainActivity.activity, 10, apiKey);
    }

    @Override
    public void setUserName(String userName) {
        GameUnit.setUserName(userName);
    }

    @Override
    public String getUserName() {
        return GameUnit.getUserName();
    }

    @Override
    public int openMoreGame(String id) {
        return GameUnit.openMoreGame(MainActivity.activity, id);
    }

    @Override
    public void share(String id) {
        GameUnit.share(MainActivity.activity, id);
    }

    @Override
    public String getConfig(String key) {
        return GameUnit.getConfig(key);
    }

    @Override
    public String getGameContent() {
        Game game = GameUnit.getGame(MainActivity.activity, Channels.channelId);
        if (game != null) {
            return game.getContent();
        }
        return null;
    }

    @Override
    public void openTopBoard(String boardId, String format) {
        GameUnit.openTopBoard(MainActivity.activity, boardId, format);
    }

    @Override
    public void submitScore(String boardId, String userName, String score) {
        handler.submitScore(boardId, userName, score);
        handler.sendEmptyMessage(4);
    }

    @Override
    public void uploadActivationCode(String code, String amount) {
        GameUnit.uploadActivationCode(
                MainActivity.activity, this, code, amount);
    }

    @Override
    public void requestTopScaleList(String boardId, String days, String count,
            String keyword, String userKey) {
        GameUnit.getTopScaleList(MainActivity.activity, handler, 6,
                boardId, days, count, keyword, userKey);
    }

}
