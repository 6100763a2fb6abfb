// Stand-in for the ZJXL GameUnit SDK (com.zjxl.util.GameUnit): user name, remote config, notices,
// activation codes, score boards and rankings, more games, share. It keeps a local store in place of
// the SDK's server: the codes it issues, the scores it is sent, the names and config it is given.
package com.zjxl.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.zjxl.model.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class GameUnit {
    public static final String ACTION_MORE_GAME = "com.zjxl.action.MORE_GAME";
    public static final String ACTION_TOP_BOARD = "com.zjxl.action.TOP_BOARD";

    /** Remote config values by key (the server side of getConfig). */
    public static final Map<String, String> config = Collections.synchronizedMap(new HashMap<String, String>());

    /** Notice text of each channel's game entry (the server side of getGame). */
    public static final Map<String, String> notices = Collections.synchronizedMap(new HashMap<String, String>());

    /** Issued activation codes and what each is for; a code is removed once it is used. */
    private static final Map<String, String> codes = new HashMap<String, String>();

    /** Every score sent, in order, as {boardId, userName, score}. */
    public static final List<String[]> scores = Collections.synchronizedList(new ArrayList<String[]>());

    /** Per board, per user name: {won, lost}. */
    private static final Map<String, Map<String, int[]>> boards = new HashMap<String, Map<String, int[]>>();

    private static final Random random = new Random();

    private static Context context;
    private static String apiKey;
    private static String userName;

    private GameUnit() {
    }

    public static void init(Context ctx, int version, String key) {
        context = ctx.getApplicationContext();
        apiKey = key;
        userName = prefs().getString("userName", null);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("zjxl_gameunit", Context.MODE_PRIVATE);
    }

    public static synchronized void setUserName(String name) {
        userName = name;
        if (context != null) {
            prefs().edit().putString("userName", name).commit();
        }
    }

    /** The saved user name; a guest name is made and saved the first time none is set. */
    public static synchronized String getUserName() {
        if (userName == null) {
            setUserName("玩家" + (1000 + random.nextInt(9000)));
        }
        return userName;
    }

    /** Empty when the key has no value. */
    public static String getConfig(String key) {
        String value = config.get(key);
        return value == null ? "" : value;
    }

    /** The channel's game entry, null when it has none. */
    public static Game getGame(Context ctx, String channelId) {
        String content = notices.get(channelId);
        return content == null ? null : new Game(content);
    }

    /** Opens the SDK's more-games page; 0 when it was opened. */
    public static int openMoreGame(Context ctx, String id) {
        Intent it = new Intent(ACTION_MORE_GAME);
        it.putExtra("id", id);
        it.putExtra("apiKey", apiKey);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
        return 0;
    }

    public static void share(Context ctx, String text) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("text/plain");
        it.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(it, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(chooser);
    }

    public static void openTopBoard(Context ctx, String boardId, String format) {
        Intent it = new Intent(ACTION_TOP_BOARD);
        it.putExtra("boardId", boardId);
        it.putExtra("format", format);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
    }

    /** Issues a new one-use code for what (e.g. "money5000", "unlock", "super"). */
    public static synchronized String issueActivationCode(String what) {
        String code;
        do {
            code = Long.toString(Math.abs(random.nextLong()) % 2821109907456L, 36);
        } while (codes.containsKey(code));
        codes.put(code, what);
        return code;
    }

    /** Checks the code: accepted once if issued ("1" with what it was issued for), else refused. */
    public static void uploadActivationCode(Context ctx, GameUnitInterface listener, String code, String userKey) {
        String what;
        synchronized (GameUnit.class) {
            what = codes.remove(code);
        }
        if (what != null) {
            listener.UploadActivationCode("1", what, code);
        } else {
            listener.UploadActivationCode("0", "", code);
        }
    }

    /** Records one match result on a board: score "1" is a win, any other a loss. */
    public static synchronized void submitScore(Context ctx, String boardId, String name, String score) {
        scores.add(new String[] { boardId, name, score });
        Map<String, int[]> board = boards.get(boardId);
        if (board == null) {
            board = new LinkedHashMap<String, int[]>();
            boards.put(boardId, board);
        }
        int[] record = board.get(name);
        if (record == null) {
            record = new int[2];
            board.put(name, record);
        }
        record["1".equals(score) ? 0 : 1]++;
    }

    /**
     * Sends the board's ranking to handler as message what, obj a String[][]: row 0 is the asking
     * user's own row, then up to count rows from position start. A row is {name, won, lost,
     * win percent ("66.67"), rank}; rank "0" means the user has no result on the board.
     */
    public static void getTopScaleList(Context ctx, Handler handler, int what, String userId, String name,
            String boardId, String start, String count) {
        List<String[]> rows = new ArrayList<String[]>();
        synchronized (GameUnit.class) {
            Map<String, int[]> board = boards.get(boardId);
            if (board != null) {
                List<Map.Entry<String, int[]>> entries = new ArrayList<Map.Entry<String, int[]>>(board.entrySet());
                Collections.sort(entries, new Comparator<Map.Entry<String, int[]>>() {
                    public int compare(Map.Entry<String, int[]> a, Map.Entry<String, int[]> b) {
                        int c = Double.compare(percent(b.getValue()), percent(a.getValue()));
                        return c != 0 ? c : b.getValue()[0] - a.getValue()[0];
                    }
                });
                for (Map.Entry<String, int[]> e : entries) {
                    int[] r = e.getValue();
                    rows.add(new String[] { e.getKey(), "" + r[0], "" + r[1],
                            String.format(Locale.US, "%.2f", percent(r)), "" + (rows.size() + 1) });
                }
            }
        }
        String[] own = { name, "0", "0", "0.00", "0" };
        for (String[] row : rows) {
            if (row[0].equals(name)) {
                own = row;
            }
        }
        int from = Math.min(Integer.parseInt(start), rows.size());
        int to = Math.min(from + Integer.parseInt(count), rows.size());
        String[][] result = new String[to - from + 1][];
        result[0] = own;
        for (int i = from; i < to; i++) {
            result[i - from + 1] = rows.get(i);
        }
        handler.obtainMessage(what, result).sendToTarget();
    }

    private static double percent(int[] record) {
        int total = record[0] + record[1];
        return total == 0 ? 0 : record[0] * 100.0 / total;
    }
}
