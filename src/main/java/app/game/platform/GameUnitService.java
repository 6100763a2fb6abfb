/*
 * Interface for the outside service calls: setting and reading a user name, reading config and
 * notice text, opening boards and other games, submitting scores, sending activation codes and
 * asking for ranking rows. Nearly everything is passed as a string, numbers included.
 */
package app.game.platform;

/**
 * The GameUnit SDK services (user name, config, notice, activation codes, scores and ranking,
 * more games, share). Implemented by main.platform.tools.GameUnitBridge; GameController.sdk,
 * .social, .rankingClient, .moreGames and .gameUnitBridge are one object.
 */
public interface GameUnitService {
    void init(String apiKey);

    void setUserName(String userName);

    String getUserName();

    int openMoreGame(String id);

    void share(String text);

    /** Empty when the key has no value. */
    String getConfig(String key);

    /** The channel's notice, null when there is none. */
    String getGameContent();

    void openTopBoard(String boardId, String format);

    /**
     * The score is a String, so callers convert their number before submitting it.
     */
    void submitScore(String boardId, String userName, String score);

    void uploadActivationCode(String code, String userKey);

    /**
     * Asks for ranking rows (called with user id, user name, ranking mode, start, count); they
     * arrive in Channels.playerRanking and Channels.rankingRows.
     */
    void requestTopScaleList(String userId, String userName, String boardId, String start, String count);
}
