/*
 * Connects the game's GameUnitService calls to the static GameUnit library, passing
 * MainActivity.activity as the context. The same object is the GameUnitInterface callback.
 * uploadActivationCode hands this object to GameUnit, and the reply arrives in
 * UploadActivationCode, which grants diamonds or stage unlocks and shows a toast. Score submission
 * and top-list requests hand data to the shared GameHandler instead of returning anything.
 */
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

    /**
     * Only result "1" grants anything; any other result shows messages[1]. The reward is tested in
     * order: prefix "money", then suffix "unlock", then suffix "super". A "1" result with any
     * other reward grants nothing and shows no toast.
     */
    @Override
    public void UploadActivationCode(final String result, final String reward,
            final String activationCode) {
        if (result.equals("1")) {
            if (reward.startsWith("money")) {
                // For example, with a store value of 200 and a parsed amount of 50, the store
                // becomes 250 and addDiamonds receives 250, the updated total.
                int amount = GameController.parseAmount(reward);
                GameProgress.diamondStore.setValue(
                        GameProgress.diamondStore.getValue()
                                + amount);
                GameProgress.addDiamonds(GameProgress.diamondStore.getValue());
                GameController.session.showToast(Assets.instance().messages[2]
                        + amount);
            } else if (reward.endsWith("unlock")) {
                GameProgress.unlockStage();
            } else if (reward.endsWith("super")) {
                // The "super" reward both unlocks a stage and adds 1000000 to the diamond store.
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
    public void share(String text) {
        GameUnit.share(MainActivity.activity, text);
    }

    @Override
    public String getConfig(String key) {
        return GameUnit.getConfig(key);
    }

    @Override
    public String getGameContent() {
        // Returns null when GameUnit gives no game for Channels.channelId, so callers must handle
        // null.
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
        // sendEmptyMessage carries only the code 4, so the score data must be stored on the
        // handler before the signal is posted.
        handler.submitScore(boardId, userName, score);
        handler.sendEmptyMessage(4);
    }

    @Override
    public void uploadActivationCode(String code, String userKey) {
        // Passes this object as the callback, so the outcome arrives later in UploadActivationCode
        // rather than as a return value.
        GameUnit.uploadActivationCode(
                MainActivity.activity, this, code, userKey);
    }

    @Override
    public void requestTopScaleList(String userId, String userName, String boardId,
            String start, String count) {
        // Returns nothing itself. The handler and code 6 are handed to GameUnit together with the
        // paging values start and count, passed as strings.
        GameUnit.getTopScaleList(MainActivity.activity, handler, 6,
                userId, userName, boardId, start, count);
    }

}
