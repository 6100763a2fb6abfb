/*
 * Builds the main menu screen: on a first show it loads the atlases and creates every gun, item
 * badge, role, bullet and effect object, then on each show it lays out the menu actors and wires
 * each button to a listener that changes screen or opens an overlay. Most state is shared through
 * static fields on Channels, Settings, Flags, Items, Roles and Assets, so the order of steps in
 * onShow matters: each atlas is loaded before the objects that read it, and the owned and
 * test-time arrays are sized from the key lists only after every object of that kind exists.
 * render depends on shopPanel from onShow and polls Navigation.pendingScreen to jump to the gun
 * upgrade screen. enterGame, showPopup and enterMode are the paths out of the menu into play.
 */
package app.ui.menu;

import android.os.Process;

import app.game.Assets;
import app.game.BaseScreen;
import app.game.Channels;
import app.game.GameProgress;
import app.game.GameScene;
import app.game.Loader;
import app.game.Navigation;
import app.game.NetSession;
import app.game.SaveManager;
import app.game.Settings;
import app.game.hub.LevelSelectScreen;
import app.game.menu.IdleController;
import app.game.round.RoundScreen;
import app.game.screen.CounterAnimation;
import app.game.screen.PopupDialog;
import app.game.screen.ShopPanel;
import app.ui.results.ResultScreen;
import ui.gunupgrade.GunUpgradeScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Timer;

import main.fm.cs.zh.ty.GameApp;
import main.fm.cs.zh.ty.MainActivity;

import app.game.core.AudioManager;
import app.game.core.Dimens;
import app.game.core.GameController;
import app.game.util.TutorialHelper;
import app.game.data.Bullets;
import app.game.data.Effects;
import app.game.data.Flags;
import app.game.data.GameData;
import app.game.data.Items;
import app.game.data.Roles;
import app.game.data.Weapons;
import app.game.actor.IconButton;
import app.game.actor.item.BadgeSlot;
import app.game.actor.item.BulletItem;
import app.game.actor.item.CasingItem;
import app.game.actor.item.ExplosionItem;
import app.game.actor.item.GunItem;
import app.game.actor.item.HaloItem;
import app.game.actor.item.JetpackItem;
import app.game.actor.item.ParticleItem;
import app.game.actor.item.PartItem;
import app.game.actor.item.ShieldItem;
import app.game.actor.item.SmokeItem;
import app.game.actor.item.TrailItem;
import main.platform.tools.ConfigPoller;
import main.platform.tools.RequestState;

/**
 * Menu screen whose actors all live under menuGroup; overlays such as the popup dialog, message
 * box, shop panel and rate dialog are given that group as their parent.
 */
public final class MainMenuScreen extends BaseScreen {
    //----------场景actor-------
    private Group menuGroup;//大menuGroup
    ShopPanel shopPanel;
    private Background background;
    private IconButton fireEffect;
    MessageBox messageBox;

    /**
     * Menu state codes 0 to 5, compared with Channels.currentState; in this class render reads
     * only stateInfo. They are instance constants, not static ones.
     */
    public final byte stateMenu = 0;
    public final byte stateShop = 1;
    public final byte stateStats = 2;
    public final byte stateInfo = 3;
    public final byte stateRank = 4;
    public final byte stateExit = 5;
    /**
     * Created only when the once-a-day rating check in onShow passes; otherwise it stays null.
     */
    CounterAnimation rateDialog;
    Assets assets;

    public MainMenuScreen(GameApp game) {
        // The stage covers Channels.screenWidth by Channels.screenHeight, with aspect keeping
        // turned off.
        super(new Stage(Channels.screenWidth, Channels.screenHeight, false), game, new TutorialHelper());
        assets = Assets.getInstance();
        enableBackKeyCatch();
    }

    // 离开主菜单并切换界面
    void enterGame() {
        // Clears the menu flag and writes progress to disk before GameData.reset, so the save
        // reflects the state before the per-run data is cleared.
        Settings.menuActive = false;
        SaveManager.saveProgress();
        Channels.leftMenu = true;
        GameData.reset();
        AudioManager.changeMusic();
        // The new GameScene is wrapped by a WelcomeScreen, and the menu fades out over 0.2 seconds
        // before the switch.
        switchScreen(new WelcomeScreen(getScreenState(), new GameScene(getScreenState())), Actions.fadeOut(0.2f));
    }

    // 有待显示的通知时显示一次
    static void showPendingNotice() {
        // The notice is fetched from the SDK only while the pending flag is set.
        if (Channels.noticePending) {
            String notice = GameController.sdk.getGameContent();
            // The flag is cleared only when a non-null, non-empty notice is shown, so an empty
            // notice leaves it pending for the next call.
            if (notice != null && !notice.equals("")) {
                GameController.platform.showInfo(notice);
                Channels.noticePending = false;
            }
        }
    }

    // 教程完成后先弹出第一个尚未购买的礼包（1-4），关闭后进入所选模式（gameMode 0 关卡选择，4 在线对战）
    static void showPopup(final MainMenuScreen owner) {
        // The chained ternary returns the lowest-numbered gift not yet owned: if giftOne is true
        // and giftTwo is false the result is 2, and if all four are owned the result is 0.
        int gift = !GameProgress.giftOne ? 1 : !GameProgress.giftTwo ? 2 : !GameProgress.giftThree ? 3 : !GameProgress.giftFour ? 4 : 0;
        // Zero means nothing is left to offer, so the chosen mode opens straight away.
        if (gift == 0) {
            owner.enterMode();
            return;
        }
        PopupDialog dialog = new PopupDialog(owner.stage, owner.menuGroup, gift);
        dialog.setActive(true);
        // Mode entry waits for the close button, so the screen does not change while the gift
        // dialog is on screen.
        dialog.closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                owner.enterMode();
            }
        });
    }

    void enterMode() {
        // Mode 4 opens ResultScreen; every other value, including mode 3 set by the LAN button,
        // opens LevelSelectScreen. Both get false and the same 0.2 second fade.
        if (Channels.mode == 4) {
            switchScreen(new ResultScreen(getScreenState(), false), Actions.fadeOut(0.2f));
        } else {
            switchScreen(new LevelSelectScreen(getScreenState(), false), Actions.fadeOut(0.2f));
        }
    }

    /**
     * Runs each time the menu is shown: the one-time asset setup guarded by Channels.needsLoad,
     * then Loader.load, then a fresh menuGroup with its actors, dialogs, timers and config
     * polling.
     */
    @Override
    public void onShow() {
        if (Channels.needsLoad) {
            // The flag is cleared first, so later shows skip the whole registration block and
            // reuse the static registries it filled.
            Channels.needsLoad = false;
            Assets assetsRef = Assets.getInstance();
                //-------1. 初始化武器-------

                // 初始化枪械暂存变量
                Weapons.reset();
                // 加载枪械武器图集
                Flags.gunAtlas = GameController.loadAtlas(Channels.gunPath, "gun", false);

                // 创建各个枪械装备对象
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-fiveSeven", "FIVE SEVEN", 7, 20, 0.5f, 1, 0, 0, 0, 8, 22, 0, 40, 32, 0, new int[][]{{20, 1}, {32, 2}}, true, 0);
                // Every gun in this block is built from the same gun atlas and path; the instances
                // are not kept here, and the later sizing of Flags.pistolOwned and
                // Flags.rifleOwned comes from Channels.pistolKeys and Channels.rifleKeys.
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-glock18", "GLOCK 18", 7, 19, 0.6f, 1, 0, 0, 500, 7, 22, 0, 40, 32, 0, new int[][]{{8, 1}, {16, 2}}, true, 20);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-revolver", "REVOLVER", 10, 24, 0.5f, 1, 0, 0, 990, 9, 20, 0, 40, 32, 0, new int[][]{{2, 1}, {12, 2}}, true, 20);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-sandHawk", "SAND HAWK", 7, 26, 1.5f, 1, 0, 88, 10000, 10, 22, 0, 40, 32, 0, new int[][]{{8, 1}, {16, 2}}, false, 30);

                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-goldKiller", "GOLD KILLER", 10, 30, 1.5f, 1, 0, 198, 10000, 10, 22, 0, 40, 32, 0, new int[][]{{20, 1}, {32, 2}}, false, 50);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-laserMini", "LASER MINI", 12, 28, 1, 1, 0, 228, 10000, 9, 25, 7, 40, 30, 0, new int[][]{{5, 1}, {15, 2}}, false, 50);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-ice", "ICE", 10, 30, 1.5f, 1, 0, 198, 10000, 5, 28, 7, 40, 32, 0, new int[][]{{20, 1}, {32, 2}}, false, 50);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-firearms", "Firearms", 12, 28, 1, 1, 0, 228, 10000, 6, 28, 0, 40, 30, 0, new int[][]{{5, 1}, {15, 2}}, false, 50);

                // The first eight guns pass an int[][] pair table in this position; from this gun
                // on that argument is null.
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-mac10", "INGRAM MAC-10 ", 40, 18, 1, .99f, 1, 0, 1580, 2, 22, 1, 50, 35, 7, null, true, 10);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-tmp", "SCHMIDT MACHINE PISTOLE", 40, 18, 1, .95f, 1, 0, 1800, 2, 22, 1, 50, 36, 7, null, true, 10);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-aug", "BULLPUP", 30, 24, 1.2f, 0.95f, 1, 48, 0, 3, 22, 1, 50, 35, 5, null, false, 20);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-m4", "COLT M4A1", 30, 20, 1.2f, 0.92f, 1, 88, 0, 3, 22, 1, 50, 38, 7, null, false, 20);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-ak47", "AK-47", 30, 20, 1.2f, 0.92f, 1, 88, 0, 3, 22, 1, 50, 33, 7, null, false, 20);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-famas", "CLAVION 5.56 FAMAS", 35, 20, 1, 0.96f, 1, 38, 0, 3, 22, 1, 50, 33, 6, null, false, 20);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-fnp90", "FN P90", 40, 18, 1, 0.92f, 1, 0, 2000, 2, 22, 1, 50, 30, 7, null, true, 10);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-mp5", "MP5", 40, 18, 1, 0.95f, 1, 0, 990, 2, 22, 1, 50, 32, 6, null, true, 10);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-sig", "SIG-552", 30, 20, 1.3f, 0.88f, 1, 48, 0, 2, 22, 1, 50, 30, 7, null, false, 20);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-galil", "IDF DEFENDER", 30, 20, 1.3f, 0.87f, 1, 28, 0, 3, 22, 1, 50, 30, 7, null, false, 10);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-ump45", "KM UMP45", 36, 20, 1, 0.92f, 1, 48, 0, 2, 22, 1, 50, 35, 7, null, false, 20);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-awp", "MAGNUM SNIPER RIFLE", 5, 34, 3, 0.75f, 1, 198, 0, 28, 22, 6, 50, 35, 4, null, false, 20);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-militarySniper", "MILITART SNIPER", 7, 30, 2, 0.82f, 1, 0, 2400, 22, 20, 6, 50, 35, 6, null, true, 20);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-krieg550", "KRIEG 550 COMMANDO", 10, 26, 2, 0.85f, 1, 28, 0, 15, 20, 6, 50, 35, 6, null, false, 10);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-yg1265", "LEONE YG1265", 10, 26, 2, 0.9f, 1, 0, 1850, 10, 20, 2, 60, 12, 7, null, true, 10);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-leone12", "LEONE 12", 7, 30, 3, 0.88f, 1, 128, 0, 25, 22, 3, 60, 10, 4, null, false, 20);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-destroyerSniper", "DESTROYER SNIPER", 12, 10, 3.5f, 0.75f, 2, 258, 0, 25, 22, 4, 50, 35, 0, null, false, 50);

                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-superMachinegun", "SUPER MACHINE GUN", 100, 24, 3, 0.65f, 2, 288, 0, 1, 30, 1, 60, 24, 0, null, false, 50);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-rpg", "RPG-7", 6, 30, 4, 0.65f, 2, 298, 0, 40, 22, 5, 50, 35, 0, null, false, 100);

                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-laser", "LASER", 25, 32, 2, 0.85f, 1, 258, 0, 4, 30, 7, 60, 33, 0, null, false, 50);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-flyingSwallow", "FlyingSwallow", 30, 20, 1.3f, 0.85f, 1, 198, 0, 3, 22, 7, 65, 35, 0, null, false, 50);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-goldAK", "goldAK", 30, 22, 1.3f, 0.88f, 1, 198, 0, 2, 22, 1, 65, 35, 0, null, false, 50);
                new GunItem(Flags.gunAtlas, Channels.gunPath, "gun-fiercetiger", "Fiercetiger", 40, 25, 2, 0.82f, 1, 228, 0, 2, 22, 1, 65, 35, 0, null, false, 50);
            // When the total is not 100, an exception is thrown and caught on the spot and only
            // its stack trace is printed; loading carries on with the same totals.
            if (Flags.probabilitySum != 100) { // 校验概率总和
                {
                    try {
                        throw new Exception("The sum of the probability must be 100! Current value=" + Flags.probabilitySum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
                    // 初始化枪械状态与计数数组
                    Flags.pistolOwned = new boolean[Channels.pistolKeys.size()];
                    // pistolOwned and pistolTestTimes are sized from pistolKeys after every GunItem is built.
                    // A gun created after this point gets no slot in them.
                    Flags.rifleOwned = new boolean[Channels.rifleKeys.size()];
                    // Each array gets one slot per key in its list, so a gun's index in these
                    // arrays follows its position in the matching key list.
                    Flags.rifleTestTimes = new long[Channels.rifleKeys.size()];
                    Flags.pistolTestTimes = new long[Channels.pistolKeys.size()];

                //-------2. 初始化道具-------

                // 加载道具图集
                Items.itemAtlas = GameController.loadAtlas(Channels.itemPath, "item", false);
                // 创建爆炸效果道具
                new ExplosionItem(Items.itemAtlas, Channels.itemPath, "explode");


                //初始化道具箱徽章
                new BadgeSlot(Items.itemAtlas, Channels.itemPath, "weaponBox", 0, 0, 0,
                        new String[]{"weapons", "武器", "", ""}, 0, true, 0);
                // Each badge text array holds four strings in a fixed order: English description,
                // Chinese description, English title, Chinese title. The second argument runs from
                // 0 to 8 in the order the badges are declared.
                new BadgeSlot(Items.itemAtlas, Channels.itemPath, "bomb", 1, 20, 0,
                        new String[]{"+3 extra grenades", "增加3个额外的手雷", "BOMB+3", "手雷+3"}, 1200, true, 0);
                new BadgeSlot(Items.itemAtlas, Channels.itemPath, "shield", 2, 17, 0,
                        new String[]{"Damage reduction for several seconds", "持续一段时间降低伤害", "SHIELD", "保护罩"}, 15000, true, 0);
                new BadgeSlot(Items.itemAtlas, Channels.itemPath, "speed", 3, 17, 0,
                        new String[]{"Step speed up X 2", "增加2倍移动速度", "SPEED BOOST", "加速"}, 1800, true, 50);
                new BadgeSlot(Items.itemAtlas, Channels.itemPath, "stealth", 4, 16, 88,
                        new String[]{"Hidden yourself from enemy's sight", "隐身使敌人无法看到你", "INVISIBLE", "隐身"}, 0, false, 50);
                new BadgeSlot(Items.itemAtlas, Channels.itemPath, "life", 5, 10, 88,
                        new String[]{"+1 Extra life", "增加额外的1条命", "LIEF+1", "生命+1"}, 0, false, 0);
                new BadgeSlot(Items.itemAtlas, Channels.itemPath, "jetpack", 6, 10, 258,
                        new String[]{"Can fly with jetpack", "使用火箭可以在空中飞行", " JETPACK", "火箭喷射器"}, 0, false, 200);
                new BadgeSlot(Items.itemAtlas, Channels.itemPath, "assist", 7, 10, 98,
                        new String[]{"Summon a teamate fight for you", "召唤一个队友协助你作战", "DOUBLE TEAM", "呼叫支援"}, 0, false, 10);
                new BadgeSlot(Items.itemAtlas, Channels.itemPath, "triple", 8, 0, 198,
                        new String[]{"Own triple jump skill", "拥有三连跳的技能", "TRIPLE JUMP", "三连跳"}, 0, false, 20);
                // 初始化道具状态数组
                Items.owned = new boolean[Channels.itemKeys.size()];

                //-------3. 初始化角色--------

                // 加载角色图集
                Roles.roleAtlas = GameController.loadAtlas(Channels.rolePath, "role", false);
                // 反恐精英
                new PartItem(Roles.roleAtlas, Channels.rolePath, "role-ct1", 0, 0, 0, true, "反恐特警", 0);
                // The first int splits the roles by side, 0 for the first group of five and 1 for
                // the second group of five, matching the two headings.
                new PartItem(Roles.roleAtlas, Channels.rolePath, "role-ct2", 0, 0, 50, true, "飞虎队", 0);
                new PartItem(Roles.roleAtlas, Channels.rolePath, "role-ct3", 0, 38, 0, false, "海军陆战队", 1);
                new PartItem(Roles.roleAtlas, Channels.rolePath, "role-ct4", 0, 88, 0, false, "雇佣兵", 2);
                new PartItem(Roles.roleAtlas, Channels.rolePath, "role-ct5", 0, 128, 0, false, "女特工", 3);
                // 恐怖分子
                new PartItem(Roles.roleAtlas, Channels.rolePath, "role-t1", 1, 0, 100, true, "\u8770\u86c7", 0);
                new PartItem(Roles.roleAtlas, Channels.rolePath, "role-t2", 1, 0, 150, true, "凤凰战士", 0);
                new PartItem(Roles.roleAtlas, Channels.rolePath, "role-t3", 1, 38, 0, false, "眼镜蛇", 1);
                new PartItem(Roles.roleAtlas, Channels.rolePath, "role-t4", 1, 88, 0, false, "独眼龙", 2);
                new PartItem(Roles.roleAtlas, Channels.rolePath, "role-t5", 1, 128, 0, false, "毒蜘蛛", 3);
                // 初始化角色状态与计数数组
                Roles.owned = new boolean[Channels.roleKeys.size()];
                // Sized after all ten PartItem roles exist; the shield and jetpack objects below
                // are created later and are kept in their own Roles fields.
                Roles.testTimes = new long[Channels.roleKeys.size()];

                //-------4. 初始化护罩与喷气背包--------

                Roles.shieldRole = new ShieldItem(Roles.roleAtlas, Channels.rolePath, "shield"); // 护罩装备
                // Both objects read Roles.roleAtlas, so they must follow the role atlas load
                // above.
                Roles.jetpackRole = new JetpackItem(Roles.roleAtlas, Channels.rolePath, "jetpack"); // 喷气背包装备

                //-------5. 初始化子弹与粒子效果主题--------

                // 加载子弹与效果图集
                Bullets.bulletAtlas = GameController.loadAtlas(Channels.bulletPath, "bullet", false);

                // Six bullet styles, bullet1 to bullet6, all drawn from the bullet atlas loaded
                // just above.
                new BulletItem(Bullets.bulletAtlas, Channels.bulletPath, "bullet1");
                new BulletItem(Bullets.bulletAtlas, Channels.bulletPath, "bullet2");
                new BulletItem(Bullets.bulletAtlas, Channels.bulletPath, "bullet3");
                new BulletItem(Bullets.bulletAtlas, Channels.bulletPath, "bullet4");
                new BulletItem(Bullets.bulletAtlas, Channels.bulletPath, "bullet5");
                new BulletItem(Bullets.bulletAtlas, Channels.bulletPath, "bullet6");

                // Effects.effectAtlas is set only inside this one-time block, and the fire effect
                // further down reads it, so that effect depends on an earlier load having run.
                Effects.effectAtlas = GameController.loadAtlas(Channels.effectPath, "effect", false);

                // 初始化粒子效果对象（血液、烟雾、尾迹、光环等）
                new ParticleItem(Effects.effectAtlas, Channels.effectPath, "blood");
                new SmokeItem(Effects.effectAtlas, Channels.effectPath, "smoke");
                // The trail reuses the smoke region name and adds "tail" as a second region name.
                new TrailItem(Effects.effectAtlas, Channels.effectPath, "smoke", "tail");
                new HaloItem(Effects.effectAtlas, Channels.effectPath, "halo");
                new CasingItem(Effects.effectAtlas, Channels.effectPath, "casing");
                new ParticleItem(Effects.effectAtlas, Channels.effectPath, "disappear");
                new ParticleItem(Effects.effectAtlas, Channels.effectPath, "spark");

                // 加载场景与标签图集
                assetsRef.sceneAtlas = GameController.loadAtlas(Channels.scenePath, "sceneUi", false);
                // Regions are looked up by name in the scene atlas; a name that is not in the
                // atlas gives null for that field.
                assetsRef.menuFrame = assetsRef.sceneAtlas.findRegion("menuFrame");

                assetsRef.hitRegion = assetsRef.sceneAtlas.findRegion("hit");
                assetsRef.starRegion = assetsRef.sceneAtlas.findRegion("star");
                assetsRef.starBgRegion = assetsRef.sceneAtlas.findRegion("starBg");

                // The same sceneUi name is loaded a second time with the last flag set to true and
                // kept separately as labelAtlas, which supplies the label regions below.
                assetsRef.labelAtlas = GameController.loadAtlas(Channels.scenePath, "sceneUi", true);
                // 创建各类标签纹理
                assetsRef.labelCompleted = assetsRef.labelAtlas.findRegion("labelCompleted");
                assetsRef.labelCt = assetsRef.labelAtlas.findRegion("labelCt");
                assetsRef.labelCtwin = assetsRef.labelAtlas.findRegion("labelCtwin");
                assetsRef.labelFailed = assetsRef.labelAtlas.findRegion("labelFailed");
                assetsRef.labelT = assetsRef.labelAtlas.findRegion("labelT");
                assetsRef.labelTwin = assetsRef.labelAtlas.findRegion("labelTwin");

                assetsRef.numberFont = GameController.loadAtlas(Channels.fontPath, "numberFont", false);
                assetsRef.keyboard = GameController.loadAtlas(Channels.scenePath, "keyboard", false);
                // One drawable is made for each entry in assetsRef.regions at the same index, so
                // regions must already be filled when this runs.
                assetsRef.drawables = new TextureRegionDrawable[assetsRef.regions.length];
                for (int i = 0; i < assetsRef.drawables.length; i++) {
                    assetsRef.drawables[i] = new TextureRegionDrawable(assetsRef.regions[i]);
                }
                // The font pairs chinese.fnt with the chinese.png region; linear min and mag
                // filtering keeps the glyphs smooth when they are scaled.
                assetsRef.font = new BitmapFont(Gdx.files.internal(Channels.fontPath + "chinese.fnt"),
                        GameController.loadRegion(Channels.fontPath + "chinese.png"), false);
                assetsRef.font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
            // Sits outside the needsLoad block, so it runs on every show.
            Loader.load();


        menuGroup = new Group(); // 主菜单Group
        // A new group is made on each show, and every actor below is added to it rather than
        // straight to the stage.
        stage.addActor(menuGroup);

        // 后台dx开关
        String dxOpen = GameController.sdk.getConfig("lg_android_isDxOpen");
        // When the remote config value is exactly "false", the app exits through libGDX, finishes
        // the activity and kills its own process, in that order; any other value lets the menu
        // build go on.
        if (dxOpen.equals("false")) {
            Gdx.app.exit();
            MainActivity.activity.finish();
            Process.killProcess(Process.myPid());
        }

        // 添加场景背景图
        Image image_bg = new Image(assets.background);
        // The background is stretched to the full screen size whatever the image's own aspect.
        image_bg.setWidth(Channels.screenWidth);
        image_bg.setHeight(Channels.screenHeight);
        menuGroup.addActor(image_bg);

        // 布局变量（未使用）
        float style_logo_y = Dimens.scaleY(380);
        if (Settings.language.equals("en")) {
            style_logo_y = Dimens.scaleY(330);
        }

        // 添加logo
        Image image_logo = new Image(assets.logo);
        // The logo sits 10 scaled units from the left, at 55% of the stage height.
        image_logo.setPosition(Dimens.scaleX(10), stage.getHeight() * .55f);
        menuGroup.addActor(image_logo);

        // 不同语言与布局下的位置计算
        float[][] style_logo = {{Dimens.scaleX(-10), Dimens.scaleY(310)}, {Dimens.scaleX(85), Dimens.scaleY(250)},
                {Dimens.scaleX(-5), Dimens.scaleY(190)}, {Dimens.scaleX(55), Dimens.scaleY(130)},
                {Dimens.scaleX(10), Dimens.scaleY(70)}};
        if (!Settings.compactLayout) {
            style_logo = new float[][]{{Dimens.scaleX(-10), Dimens.scaleY(300)}, {Dimens.scaleX(85), Dimens.scaleY(230)},
                    {Dimens.scaleX(-5), Dimens.scaleY(160)}, {Dimens.scaleX(80), Dimens.scaleY(90)}};
        }
        if (Settings.language.equals("en")) {
            style_logo = new float[][]{{Dimens.scaleX(-45), Dimens.scaleY(310)}, {Dimens.scaleX(50), Dimens.scaleY(250)},
                    {Dimens.scaleX(-40), Dimens.scaleY(190)}, {Dimens.scaleX(20), Dimens.scaleY(130)},
                    {Dimens.scaleX(0), Dimens.scaleY(70)}};
            if (!Settings.compactLayout) {
                style_logo = new float[][]{{Dimens.scaleX(-45), Dimens.scaleY(300)}, {Dimens.scaleX(50), Dimens.scaleY(230)},
                        {Dimens.scaleX(-40), Dimens.scaleY(160)}, {Dimens.scaleX(50), Dimens.scaleY(90)}};
            }
        }

        // 添加底部工具栏背景
        Image bottomBar = new Image(assets.bottomBar);
        // The bar has its own listener and sits at the origin, with the buttons and icons laid
        // over it.
        bottomBar.addListener(new BottomBarListener(this));
        bottomBar.setPosition(0, 0);
        menuGroup.addActor(bottomBar);

        // 添加开始游戏按钮
        Image image_start = new Image(assets.playButton);
        image_start.addListener(new PlayListener(this));

        // The button is centred on the bar: with a bar 100 high and a button 60 high, the value
        // passed to scaleY is 100/2 - 60/2 = 20.
        image_start.setPosition(Dimens.scaleX(10), Dimens.scaleY(bottomBar.getHeight() / 2 - image_start.getHeight() / 2));
        menuGroup.addActor(image_start);

        // 添加选项1按钮
        Image image_option1 = new Image(assets.startButton);
        image_option1.addListener(new StartGameListener(this));

        // The second bar button uses the same centring rule, 270 scaled units from the left.
        image_option1.setPosition(Dimens.scaleX(270), Dimens.scaleY(bottomBar.getHeight() / 2 - image_option1.getHeight() / 2));
        menuGroup.addActor(image_option1);

        // 添加装饰图
        Image image_decor = new Image(assets.shopDecor);
        image_decor.setPosition(Dimens.scaleX(530), Dimens.scaleY(bottomBar.getHeight() / 2 - image_decor.getHeight() / 2));
        menuGroup.addActor(image_decor);

        float iconStartX = Dimens.scaleX(534); // 图标起始x位置
        float iconYPosition = Dimens.scaleY(19); // 图标统一y轴位置
        // Icon k in the row below sits at iconStartX + pad·k, for k from 0 to 4, all at the same
        // y.
        float pad = Dimens.scaleX(49); // 图标间隙

        // 添加底部图标
        Image gunUpgradeIcon = new Image(assets.menuIcon);
        gunUpgradeIcon.addListener(new MenuListener(this));
        gunUpgradeIcon.setPosition(iconStartX, iconYPosition);
        menuGroup.addActor(gunUpgradeIcon);

        Image image_share = new Image(assets.shopIcon);
        image_share.addListener(new ShareListener(this));
        image_share.setPosition(iconStartX + pad * 1, iconYPosition);
        menuGroup.addActor(image_share);

        Image nameIcon = new Image(assets.statsIcon);
        nameIcon.addListener(new NameInputListener(this));
        nameIcon.setPosition(iconStartX + pad * 2, iconYPosition);
        menuGroup.addActor(nameIcon);

        Image image_tutorial = new Image(assets.tutorialIcon);
        image_tutorial.addListener(new TutorialOpenListener(this));
        image_tutorial.setPosition(iconStartX + pad * 3, iconYPosition);
        menuGroup.addActor(image_tutorial);

        Image image_settings = new Image(assets.settingsIcon);
        image_settings.addListener(new SettingsOpenListener(this));
        image_settings.setPosition(iconStartX + pad * 4, iconYPosition);
        menuGroup.addActor(image_settings);

        // LAN battle (mode 3): the peer search box over the menu
        Label image_lan = IdleController.button(stage, "局域网对战", Dimens.scaleY(130), Color.WHITE);
        image_lan.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.play(assets.clickSound);
                Channels.mode = 3;
                messageBox = new MessageBox(MainMenuScreen.this, menuGroup);
                NetSession.search(messageBox);
            }
        });
        menuGroup.addActor(image_lan);

        // Target practice (mode 1): its lobby
        Label image_target = IdleController.button(stage, "打靶练习", Dimens.scaleY(180), Color.WHITE);
        image_target.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.play(assets.clickSound);
                switchScreen(new RoundScreen(getScreenState()), Actions.fadeOut(0.2f));
            }
        });
        menuGroup.addActor(image_target);

        // 处理火焰特效如果启用
        if (Settings.showFireEffect) {
            // The sound is looked up by file name in Channels.sounds and cast to Sound.
            AudioManager.playSound((Sound) Channels.sounds.get("gun-leone12.mp3"));
            fireEffect = new IconButton(Effects.effectAtlas, Channels.effectPath, "fire");
            // The fire animation plays through once at 17 frames per second.
            fireEffect.setLoopCount(1);
            fireEffect.play();
            fireEffect.setFrameRate(17);
            fireEffect.setPosition(Dimens.scaleX(550), Dimens.scaleY(390));
            menuGroup.addActor(fireEffect);
            // The Background is created only in this branch, so render's Background update runs
            // only after a show where the fire effect was on.
            background = new Background(menuGroup);
            // The flag is cleared after one show, so a later menu built from scratch skips the
            // effect and leaves fireEffect and background null.
            Settings.showFireEffect = false;
        }

        // 添加角落图标如果启用
        if (Settings.showCornerIcon) {
            Image image = new Image(assets.cornerIcon);
            image.addListener(new CornerListener(this));
            // The icon's top-right corner is pinned to the stage's top-right corner using the
            // region's own width and height.
            image.setPosition(stage.getWidth() - assets.cornerIcon.getRegionWidth(), stage.getHeight() - assets.cornerIcon.getRegionHeight());
            menuGroup.addActor(image);
        }

        // 添加版本标签
        Label label = new Label("V" + GameController.platform.getVersionName(),
                new Label.LabelStyle(assets.font, Color.WHITE));
        label.setPosition(Dimens.scaleX(12), Dimens.scaleY(450));
        menuGroup.addActor(label);

        // 初始化商店面板
        shopPanel = new ShopPanel(stage, menuGroup);

        // 评分对话框逻辑
        if (!SaveManager.isRated()) {
            // Runs only while the app is not yet marked as rated.
            SaveManager.markRateChecked();
            long rateTime = System.currentTimeMillis();
            // 86400 * 1000 ms is 24 hours (86,400,000, which fits in an int), so the dialog is
            // shown at most once a day, and the timer is reset before the dialog is shown.
            if (rateTime - Channels.lastRateTime > 86400 * 1000) {
                SaveManager.resetRateTimer();
                rateDialog = new RateAppDialog(this, stage, menuGroup, assets.rateText);
                rateDialog.start(true);
            }
        }

        // 延迟一秒执行启动任务
        if (GameController.platform.isNetworkAvailable()) {
            Timer timer = new Timer();
            // java.util.Timer runs StartupTask on its own thread after 1000 ms rather than on the
            // render thread, and only when the network is reported as available.
            timer.schedule(new StartupTask(this), 1000);
        }

        String cfgStr = "http://status.example:8090/gamestate/GameState?gameId=8&channelId=mm";

        // 特定渠道ID检查
        if (GameController.platform.getCarrierId() == 46001 || GameController.platform.getCarrierId() == 46003) {
            // 不做处理
        } else if (cfgStr.length() > 1) {
            // 配置请求URL并启动轮询
            RequestState.requestUrl = cfgStr;
            // For the two carrier IDs tested above nothing is set up; for any other carrier the
            // request URL and polling flag are set before a new ConfigPoller is started, which
            // happens again on every show.
            RequestState.polling = true;
            new ConfigPoller().start();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float dt) {
        // shopPanel is created in onShow, so render must not run before onShow.
        shopPanel.refresh();
        // These null checks cover the actors that exist only on some paths: fireEffect after the
        // fire branch, and messageBox after a LAN click.
        if (fireEffect != null) {
            fireEffect.update();
        }
        if (background != null && Background.instance != null) {
            Background.instance.update();
        }
        if (messageBox != null) {
            messageBox.updateAnimation();
        }
        // With the menu in stateInfo (3) and pendingScreen 2, the screen switches to
        // GunUpgradeScreen; pendingScreen is reset to 0 so the switch fires only once.
        if (Channels.currentState == stateInfo && Navigation.pendingScreen == 2) {
            switchScreen(new GunUpgradeScreen(getScreenState()), Actions.fadeOut(0.2f));
            Navigation.pendingScreen = 0;
        }

        // The base render runs after the per-frame updates above, so the stage draws their new
        // state in the same frame.
        super.render(dt);
    }

    @Override
    public void resume() {

    }

    @Override
    public void onLeave() {

    }

    @Override
    public void onEnter() {
        AudioManager.stopAll();
        // The root starts fully transparent and fades in over 0.2 seconds, with input turned on
        // only after the fade ends.
        stage.getRoot().getColor().a = 0.0f;
        runThenEnableInput(Actions.fadeIn(0.2f));
    }

}
