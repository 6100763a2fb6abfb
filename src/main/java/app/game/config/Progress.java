/*
 * Loads one level's settings into static fields that the game, lobby and hub read afterwards.
 * setLevel resets the optional fields, scans the file line by line and dispatches on the key. It
 * then derives airdropEnabled, tutorial and the texts from what it read. table turns a list value
 * into rows of ints. recordVisit and GameController.onNext call setLevel to switch levels.
 */
package app.game.config;

import app.game.Channels;
import app.game.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * The chosen level: its stage, enemies, drops, music and the texts the hub shows. setLevel reads
 * data/level/level<N>.txt, plain "key value" lines; a list value is written "a,b,c;d,e,f".
 */
public final class Progress
{
    /**
     * Set by setLevel before the file is read. It is 0 until the first call, which recordVisit
     * treats as level 1.
     */
    public static int level;
    // title and description in the current language
    public static String[] texts;
    // map names for the lobby header: the level title in the current language, then the other
    public static String[] levelNames;

    public static int stage;
    public static String music;
    /**
     * -1 means no overlay; setLevel resets it on every call.
     */
    public static int overlayType = -1;
    public static boolean tutorial;
    public static boolean premium;

    // one row per enemy: spawn x, spawn y, gun, armour, skill
    public static int[][] enemies;
    private static int[] ally;

    public static boolean airdropEnabled;
    // [0] is the lowest path index an airdrop may use
    public static int[] airdropPaths;
    public static boolean itemsEnabled;
    // fixed lists; null means the weight tables decide
    public static int[] itemTypes;
    public static int[] gunTypes;

    // target practice: waves of {x, y} in design units, x -1 for an unused slot
    public static int[][][] targetWaves;
    public static float[] starThresholds;
    public static boolean primaryEnabled;
    public static boolean secondaryEnabled;

    // online battle: the last place reached and the reward range by place
    public static int lastResult;
    public static int[] resultRange;

    private Progress()
    {
    }

    public static void setLevel(int n)
    {
        // Channels.assetPath is the prefix, so level 3 reads <assetPath>level/level3.txt.
        FileHandle file = Gdx.files.internal(Channels.assetPath + "level/level" + n + ".txt");
        String en = null, zh = null, enDesc = null, zhDesc = null;
        int tutorialFlag = 0;

        // Only the fields reset here start clean. Stage, music, enemies, ally, waves, stars, fire
        // flags and rewards keep the previous level's values when the new file leaves out their
        // key.
        level = n;
        itemTypes = null;
        gunTypes = null;
        airdropPaths = null;
        itemsEnabled = true;
        overlayType = -1;
        premium = false;

        // Splitting on newline and then trimming also strips a trailing carriage return, so files
        // with CRLF line ends parse the same.
        for (String line : file.readString("UTF-8").split("\n"))
        {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
                continue;

            // The key ends at the first space and the rest, trimmed, is the value. A key with no
            // space gets an empty value, which parseInt rejects with NumberFormatException.
            int space = line.indexOf(' ');
            String key = space < 0 ? line : line.substring(0, space);
            String value = space < 0 ? "" : line.substring(space + 1).trim();

            // Unknown keys are ignored, and a repeated key overwrites the earlier one.
            if (key.equals("title.en")) en = value;
            else if (key.equals("title.zh")) zh = value;
            else if (key.equals("desc.en")) enDesc = value;
            else if (key.equals("desc.zh")) zhDesc = value;
            else if (key.equals("stage")) stage = Integer.parseInt(value);
            else if (key.equals("music")) music = value;
            else if (key.equals("overlay")) overlayType = Integer.parseInt(value);
            else if (key.equals("tutorial")) tutorialFlag = Integer.parseInt(value);
            else if (key.equals("premium")) premium = value.equals("1");
            else if (key.equals("enemies")) enemies = table(value);
            else if (key.equals("ally")) ally = table(value)[0];
            else if (key.equals("airdrop")) airdropPaths = table(value)[0];
            else if (key.equals("itemsEnabled")) itemsEnabled = value.equals("1");
            else if (key.equals("items")) itemTypes = table(value)[0];
            else if (key.equals("guns")) gunTypes = table(value)[0];
            else if (key.equals("fire"))
            {
                // fire needs at least two cells, primary then secondary, each 1 to enable; "1,0"
                // enables only the primary.
                int[] f = table(value)[0];
                primaryEnabled = f[0] == 1;
                secondaryEnabled = f[1] == 1;
            }
            else if (key.equals("stars"))
            {
                int[] s = table(value)[0];
                starThresholds = new float[s.length];
                for (int i = 0; i < s.length; i++)
                    starThresholds[i] = s[i];
            }
            else if (key.equals("rewards")) resultRange = table(value)[0];
            else if (key.equals("waves"))
            {
                // waves are separated by '|', the slots of a wave by ';'
                String[] w = value.split("\\|");
                // For "100,200;300,-1|50,80" this gives two waves: {{100,200},{300,-1}} and
                // {{50,80}}.
                targetWaves = new int[w.length][][];
                for (int i = 0; i < w.length; i++)
                    targetWaves[i] = table(w[i]);
            }
        }

        // airdrops need paths to fall on; items fall back to the weight table when no list is given
        airdropEnabled = airdropPaths != null;
        // the tutorial runs only on its campaign level and only until the hub's Play clears
        // Settings.tutorial
        tutorial = tutorialFlag == 1 && Settings.tutorial && Channels.mode == 0;
        // the tutorial drops its own pickup and waits for it to be taken
        if (tutorial)
            airdropEnabled = itemsEnabled = false;

        // Any language other than en takes the zh texts. A title or description missing from the
        // file stays null here.
        boolean english = Settings.language.equals("en");
        texts = new String[]{english ? en : zh, english ? enDesc : zhDesc};
        // The second lobby name is always the other language's title, for example zh when the
        // current language is en.
        levelNames = new String[]{texts[0], english ? zh : en};
    }

    /**
     * The computer-run ally of sub mode 2: spawn x, spawn y, gun, armour, skill.
     */
    public static int[] getAllyData()
    {
        return ally;
    }

    /**
     * The ranking lobby shows the level last chosen there; the first visit starts at level 1.
     */
    public static void recordVisit()
    {
        // level < 1 covers the default 0 before any level was chosen, so the first call loads
        // level 1.
        setLevel(level < 1 ? 1 : level);
    }

    private static int[][] table(String value)
    {
        // Rows split on ';' and cells on ','. "1,2;3,4" yields {{1,2},{3,4}}, and single-row keys
        // take only row 0. Blank or non-numeric cells throw NumberFormatException.
        String[] rows = value.split(";");
        int[][] result = new int[rows.length][];

        for (int i = 0; i < rows.length; i++)
        {
            String[] cells = rows[i].trim().split(",");
            result[i] = new int[cells.length];
            for (int j = 0; j < cells.length; j++)
                result[i][j] = Integer.parseInt(cells[j].trim());
        }
        return result;
    }
}
