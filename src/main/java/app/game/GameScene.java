/*
 * Runs one round of play: it builds the layered scene2d stage for the current stage number, spawns
 * the player, allies and opponents by Channels.mode, and each frame advances the game through
 * update, which calls updateGame, while render draws the stage, the HUD and whatever overlay the
 * current state selects. Every entity lives in shared static Groups in Channels, created in onShow
 * and cleared in onLeave, and the per-group update methods drop actors that turn inactive. A byte
 * state decides what runs: some states freeze the game under an overlay, others keep it going
 * behind one. Shop purchases, god mode with its Android countdown, the tutorial hooks and the
 * two-peer network sync (handleMessage and the commands sent from spawnItems and onShow) also go
 * through this class.
 */
package app.game;

import app.game.command.BulletCommand;
import app.game.command.EnemyCommand;
import app.game.command.ItemCommand;
import app.game.command.MineCommand;
import app.game.command.RoleCommand;
import app.game.command.SceneCommand;
import app.game.command.TargetCommand;
import app.game.config.Progress;
import app.game.config.StoreConfig;
import app.game.data.Roles;
import app.game.core.AudioManager;
import app.game.core.Dimens;
import app.game.core.GameController;
import app.game.util.TutorialHelper;
import app.game.entity.Ammo;
import app.game.actor.item.BadgeSlot;
import app.game.entity.Bullet;
import app.game.entity.Button;
import app.game.entity.Effect;
import app.game.entity.Fragment;
import app.game.actor.item.GunItem;
import app.game.entity.Mine;
import app.game.entity.Role;
import app.game.fx.Overlay;
import app.game.fx.Particle;
import app.game.hub.LevelSelectScreen;
import ui.gunupgrade.GunUpgradeScreen;
import app.game.menu.IdleController;
import app.game.menu.MenuScreen;
import app.game.round.RoundScreen;
import app.game.screen.FloatingText;
import app.game.screen.GameHud;
import app.game.screen.IntroScreen;
import app.game.screen.PopupDialog;
import app.game.screen.ResultScreen;
import app.game.ui.IconButton;
import app.game.ui.PathPoint;
import android.os.CountDownTimer;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import main.fm.cs.zh.ty.GameApp;
import main.fm.cs.zh.ty.MainActivity;
import main.platform.tools.PlatformCallback;
import main.platform.tools.PlatformHelper;

public final class GameScene extends BaseScreen implements PlatformCallback
{
    /**
     * State codes stored in state. They are instance fields, yet they work as switch labels in
     * update and render because each is final with a constant initializer, which makes it a
     * constant variable.
     */
    public final byte statePlaying = 0x00;
    public final byte statePaused = 0x01;
    public final byte statePausedOnline = 0x02;
    public final byte stateRoundOver = 0x03;
    public final byte statePracticeResult = 0x04;
    public final byte stateLag = 0x05;
    public final byte stateMenu = 0x06;
    public final byte statePopupPaused = 0x07;
    public final byte statePopup = 0x08;

    /**
     * Current state code; written directly in many places and through setState, with no check on
     * which transitions are allowed.
     */
    public byte state;

    /**
     * The locally controlled role built in onShow outside the tutorial. On the mode 3 peer it is
     * only sent to the host, not added to playerRoles. updateCamera follows it while cameraLocked
     * is set.
     */
    public Role player;

    public GameHud hud;

    /**
     * Pause overlay: pauseGame and onPause show it, and render draws it in both pause states.
     */
    public IdleController controller;

    /**
     * Built by openMenu and drawn by render while state is stateMenu.
     */
    public MenuScreen menu;

    /**
     * Result screen for mode 1, built once when the last target wave is cleared.
     */
    public ResultScreen outro;

    /**
     * Created in onShow only on qualifying devices, so it can stay null; onLeave checks for that
     * before disposing it.
     */
    private Overlay overlay;
    /**
     * Per-stage atlases loaded in onShow and disposed in onLeave: bgAtlas holds the far
     * background, layerAtlas the layer2 map and the ground layers, detailAtlas the layer21 region
     * placed under the map.
     */
    private TextureAtlas bgAtlas;
    private TextureAtlas layerAtlas;
    private TextureAtlas detailAtlas;

    /**
     * Set when mode 1 starts in spawnOpponents.
     */
    public long startTime;

    /**
     * Ground layer whose PathPoint entries give the horizontal spans and heights where airdrops
     * and items are placed, and the map's left and right extent.
     */
    public IconButton midLayer;

    /**
     * Mode 1 clock, advanced by a fixed 0.031 per frame in updateGame rather than by frame time.
     */
    public float elapsed;

    /**
     * Updates every active player role. Roles are never removed here: one that leaves is only
     * deactivated and hidden, so it stays in the group and still counts in noAliveFriendly while
     * its lives stay above zero.
     */
    private void updatePlayerRoles()
    {
        for (int i = 0; i < Channels.playerRoles.getChildren().size; i++)
        {
            Role role = (Role)Channels.playerRoles.getChildren().get(i);

            if (role.isActive())
            {
                role.update(this);
            }

            // In mode 4 after the round ended, roles nobody controls leave after a delay
            if (!role.controlled && role.isActive() && Channels.mode == 4 && state == stateRoundOver
                    && System.currentTimeMillis() - roundStartTime > role.lives.get() * 500)
            {
                // The delay is lives × 500 ms counted from roundStartTime, which init sets when
                // the scene is built. For example, a role with 3 lives leaves once 1500 ms have
                // passed since then. messages[6] is appended to its name in the toast.
                GameController.platform.showToast(role.name + Assets.getInstance().messages[6]);

                role.setActive(false);
                role.nameLabel.setVisible(false);
            }
        }
    }

    /**
     * Pixel size of the stage map, set in onShow: the width of layer2, and the heights of layer2
     * and layer21 added together. updateCamera clamps the camera against these values.
     */
    private int mapWidth;
    private int mapHeight;

    /**
     * When true, updateCamera follows player instead of framing all roles. Mode 1 sets it, and
     * setCameraLocked can change it.
     */
    private boolean cameraLocked;

    /**
     * Frame counter toward the next airdrop; the constructor starts it at 200, so the first drop
     * comes sooner than later ones.
     */
    private int airdropTimer;
    /**
     * Index into Channels.itemPrices for the next buyRandomItem purchase; it rises by one per
     * purchase, up to 9.
     */
    private int itemTier;

    public PopupDialog popup;

    public void setState(byte value)
    {
        state = value;
    }

    /**
     * Builds a stage the size of the logical screen; the stage groups are not made here but in
     * onShow.
     */
    public GameScene(GameApp game)
    {
        super(new Stage(Channels.screenWidth, Channels.screenHeight, false), game, new TutorialHelper());

        // Starting at 200 makes the first airdrop come after 301 frames outside mode 4 (200 up to
        // 501) and after 1301 frames in mode 4, instead of the full interval.
        airdropTimer = 200;
        itemTier = 0;

        init();
    }

    /**
     * Returns the first role in playerRoles that is friendly, controlled and has a lives count
     * other than zero, or null when none matches. buyRandomItem, activateGodMode and endGodMode
     * act on this role.
     */
    static Role getMainRole()
    {
        for (int i = 0; i < Channels.playerRoles.getChildren().size; i++)
        {
            Role role = (Role)Channels.playerRoles.getChildren().get(i);

            if (role.friendly && role.controlled && role.lives.get() != 0)
            {
                return role;
            }
        }
        return null;
    }

    /**
     * Works like updatePlayerRoles for the enemy group, except that in mode 4 after the round
     * every active enemy leaves on the lives × 500 ms delay, controlled or not.
     */
    private void updateEnemyRoles()
    {
        for (int i = 0; i < Channels.enemyRoles.getChildren().size; i ++)
        {
            Role role = (Role)Channels.enemyRoles.getChildren().get(i);

            if (role.isActive())
            {
                role.update(this);
            }

            if (role.isActive() && Channels.mode == 4 && state == stateRoundOver
                    && System.currentTimeMillis() - roundStartTime > role.lives.get() * 500)
            {
                GameController.platform.showToast(role.name + Assets.getInstance().messages[6]);

                role.setActive(false);
                role.nameLabel.setVisible(false);
            }
        }
    }

    /**
     * Bonus roles are only updated here; checkCollisions removes them when a player role touches
     * them.
     */
    private void updateBonusRoles()
    {
        for (int i = 0; i < Channels.bonusRoles.getChildren().size; i++)
        {
            Role role = (Role)Channels.bonusRoles.getChildren().get(i);

            if (role.isActive())
            {
                role.update(this);
            }
        }
    }

    private static void updateDroppedGuns()
    {
        for (int i = 0; i < Channels.gunItems.getChildren().size; i++)
        {
            GunItem item = (GunItem)Channels.gunItems.getChildren().get(i);

            item.update();

            if (!item.isActive())
                Channels.gunItems.removeActor(item);
        }
    }

    /**
     * Walks both bullet groups from the end, so removing an inactive bullet shifts only entries
     * that have already been visited. A bullet deactivated by checkBulletHit earlier in the frame
     * is removed here after its update.
     */
    private void updateBullets()
    {
        for (int i = Channels.playerBullets.getChildren().size - 1; i >= 0; i--)
        {
            Bullet bullet = (Bullet)Channels.playerBullets.getChildren().get(i);

            bullet.update(GameScene.this);

            if (!bullet.isActive())
                Channels.playerBullets.removeActor(bullet);
        }

        for (int i = Channels.enemyBullets.getChildren().size - 1; i >= 0; i--)
        {
            Bullet bullet = (Bullet)Channels.enemyBullets.getChildren().get(i);

            bullet.update(GameScene.this);

            if (!bullet.isActive())
                Channels.enemyBullets.removeActor(bullet);
        }
    }

    private static void updateMines()
    {
        for (int i = 0; i < Channels.mines.getChildren().size; i++)
        {
            Mine mine = (Mine)Channels.mines.getChildren().get(i);

            mine.update();

            if (!mine.isActive())
                Channels.mines.removeActor(mine);
        }
    }

    /**
     * Frame counter toward the next timed item; it is reset every 700 frames.
     */
    private int itemTimer;

    /**
     * Spawns airdrops and timed items (on the host side only in mode 3), then updates every item
     * and removes the inactive ones. Both timers count frames, not time.
     */
    private void spawnItems()
    {
        // In mode 3 only the host (peer 0) spawns airdrops and items and sends them to the peer.
        // The peer gets them through handleMessage into spawnAirdropAt or spawnItemAt. Existing
        // items are updated below on every side.
        if (Channels.mode != 3 || Channels.peerIndex == 0)
        {
            if (Progress.airdropEnabled)
            {
                // Frames between airdrops: 1500 in mode 4 and 500 in the other modes.
                int airdropInterval = Channels.mode == 4 ? 1500 : 500;

                if (++airdropTimer > airdropInterval)
                {
                    airdropTimer = 0;

                    // Template 0 serves as the airdrop; each drop is a new BadgeSlot built from
                    // it.
                    BadgeSlot badge = new BadgeSlot((BadgeSlot)Channels.itemTemplates.get(0));

                    // Path index chosen by GameController.random between the value stored in
                    // airdropPaths[0] and airdropPaths.length - 1.
                    int airdropPath = GameController.random(Progress.airdropPaths[0], Progress.airdropPaths.length - 1);

                    // x stays 30 scaled units inside the path's left end and 26 inside its right
                    // end.
                    int x = GameController.random(midLayer.getPath(airdropPath).getLeft() + (int)Dimens.scaleX(30f),
                            midLayer.getPath(airdropPath).getRight() - (int)Dimens.scaleX(26f));

                    // The drop starts at twice the screen height, above the visible area. Its
                    // direction is 2 when x lies in the right half of the screen and 0 otherwise.
                    badge.place((float)x, (float)(Channels.screenHeight * 2));

                    if (badge.getX() > Channels.screenWidth / 2)
                    {
                        badge.setDirection(2);
                    }
                    else
                    {
                        badge.setDirection(0);
                    }

                    Channels.items.addActor(badge);

                    if (Channels.mode == 3 && Channels.peerIndex == 0)
                    {
                        // Only x is sent; the peer rebuilds the same drop in spawnAirdropAt with
                        // the same height and direction rule.
                        GameController.network.send(new TargetCommand(x));
                    }
                }
            }

            if (Progress.itemsEnabled)
            {
                // Every 700 frames one item is placed: from Progress.itemTypes when that list is
                // set, otherwise by the weighted table.
                if (++itemTimer > 700)
                {
                    itemTimer = 0;

                    if (Progress.itemTypes != null)
                    {
                        // Uniform pick among the allowed types. The first template with that type
                        // is copied and placed on a random path, 20 unscaled units inside its ends
                        // and at the path's height. If no template has the type, nothing is
                        // placed.
                        int i = GameController.random(0, Progress.itemTypes.length - 1);
                        int type = Progress.itemTypes[i];

                        for (int j = 0; j < Channels.itemTemplates.size(); j++)
                        {
                            BadgeSlot badge = new BadgeSlot((BadgeSlot)Channels.itemTemplates.get(j));

                            if (badge.type == type)
                            {
                                PathPoint pathPoint = midLayer.getPath(GameController.random(0, midLayer.getPathCount() - 1));

                                int x = GameController.random(pathPoint.getLeft() + 20, pathPoint.getRight() - 20);
                                badge.place((float)x, (float)pathPoint.getY());
                                badge.activate();
                                Channels.items.addActor(badge);

                                if (Channels.mode == 3 && Channels.peerIndex == 0)
                                {
                                    // Type and position go to the peer, which places the same item
                                    // through spawnItemAt.
                                    GameController.network.send(new EnemyCommand(type, x, pathPoint.getY()));
                                }

                                break;
                            }
                        }
                    }
                    else
                    {
                        // Weighted pick: each itemWeights entry is an inclusive [low, high] range
                        // for a roll from GameController.random(1, 100), and entry i selects
                        // itemTemplates entry i. Example: with ranges [1,40] and [41,70], a roll
                        // of 55 gives template 1. A roll outside every range places nothing,
                        // although itemTimer has already been reset.
                        int value = GameController.random(1, 100);

                        for (int i = 0; i < Channels.itemWeights.size(); i++)
                        {
                            int[] mElementWeight = (int[])Channels.itemWeights.get(i);

                            if (value >= mElementWeight[0] && value <= mElementWeight[1])
                            {
                                BadgeSlot badge = new BadgeSlot((BadgeSlot)Channels.itemTemplates.get(i));

                                PathPoint pathPoint = midLayer.getPath(GameController.random(0, midLayer.getPathCount() - 1));

                                int x = GameController.random(pathPoint.getLeft() + 20, pathPoint.getRight() - 20);
                                int y = pathPoint.getY();

                                badge.place((float)x, (float)y);
                                badge.activate();
                                Channels.items.addActor(badge);

                                if (Channels.mode == 3 && Channels.peerIndex == 0)
                                {
                                    GameController.network.send(new EnemyCommand(badge.type, x, y));
                                }

                                break;
                            }
                        }
                    }
                }
            }
        }
        // Items are deactivated by checkItemPickup or by their own update, and they leave the
        // group here.
        for (int i = 0; i < Channels.items.getChildren().size; i++)
        {
            BadgeSlot badge = (BadgeSlot)Channels.items.getChildren().get(i);

            badge.update(GameScene.this);

            if (!badge.isActive())
                Channels.items.removeActor(badge);
        }
    }

    private static void updateEffects()
    {
        for (int i = 0; i < Channels.effects.getChildren().size; i++)
        {
            Effect effect = (Effect)Channels.effects.getChildren().get(i);

            effect.update();

            if (!effect.isActive())
                Channels.effects.removeActor(effect);
        }
    }

    private static void updateParticles()
    {
        for (int i = 0; i < Channels.particles.getChildren().size; i++)
        {
            Particle particle = (Particle)Channels.particles.getChildren().get(i);

            particle.update();

            if (!particle.isActive())
                Channels.particles.removeActor(particle);
        }
    }

    /**
     * True when no player role has more than zero lives, which includes an empty group; whether a
     * role is active does not matter.
     */
    private static boolean noAliveFriendly()
    {
        int count = 0;

        for (int i = 0; i < Channels.playerRoles.getChildren().size; i++)
        {
            if (((Role)Channels.playerRoles.getChildren().get(i)).lives.get() > 0)
                count++;
        }

        return count <= 0;
    }

    /**
     * The same test for enemy roles. In mode 1 it ends a target wave; in the other modes it wins
     * the round.
     */
    private static boolean noAliveEnemy()
    {
        int count = 0;

        for (int i = 0; i < Channels.enemyRoles.getChildren().size; i++)
        {
            if (((Role)Channels.enemyRoles.getChildren().get(i)).lives.get() > 0)
                count++;
        }

        return count <= 0;
    }

    /**
     * Tests each enemy against player bullets, items (skipped in modes 1 and 5) and mines, then
     * each player role against enemy bullets, items, mines and bonus roles. It runs before the
     * role and bullet updates in updateGame, so hits use the positions left by the previous frame.
     */
    private void checkCollisions()
    {
        for (int i = 0; i < Channels.enemyRoles.getChildren().size; i++)
        {
            Role role2 = (Role)Channels.enemyRoles.getChildren().get(i);

            for (int j = 0; j < Channels.playerBullets.getChildren().size; j++)
            {
                checkBulletHit((Bullet)Channels.playerBullets.getChildren().get(j), role2);
            }

            for (int j = 0; j < Channels.items.getChildren().size; j++)
            {
                BadgeSlot badge = (BadgeSlot)Channels.items.getChildren().get(j);

                if (Channels.mode != 5 && Channels.mode != 1)
                    checkItemPickup(badge, role2);
            }

            for (int j = 0; j < Channels.mines.getChildren().size; j++)
            {
                checkGunPickup((Mine)Channels.mines.getChildren().get(j), role2);
            }
        }

        for (int i = 0; i < Channels.playerRoles.getChildren().size; i++)
        {
            Role role1 = (Role)Channels.playerRoles.getChildren().get(i);

            for (int j = 0; j < Channels.enemyBullets.getChildren().size; j++)
            {
                checkBulletHit((Bullet)Channels.enemyBullets.getChildren().get(j), role1);
            }

            for (int j = 0; j < Channels.items.getChildren().size; j++)
            {
                BadgeSlot badge = (BadgeSlot)Channels.items.getChildren().get(j);
                checkItemPickup(badge, role1);
            }

            for (int j = 0; j < Channels.mines.getChildren().size; j++)
            {
                checkGunPickup((Mine)Channels.mines.getChildren().get(j), role1);
            }

            for (int j = 0; j < Channels.bonusRoles.getChildren().size; j++)
            {
                Role other = (Role)Channels.bonusRoles.getChildren().get(j);
                if (other.isActive())
                {
                    // A bonus role touched by an active player role is removed, leaves a disappear
                    // effect at its position and sets bonusTaken.
                    if (role1.isActive() && other.hits(role1, 1))
                    {
                        other.remove();

                        Channels.effects.addActor(Effect.create("disappear", other.getX(), other.getY(), other.facing));

                        bonusTaken = true;
                    }
                }
            }
        }
    }
    /**
     * Only mines of type 4 can be collected: an unowned one by any active role, and an owned one
     * only by a role on the side opposite its owner. The mine is not deactivated here; the role
     * receives both positions and the mine's gunId.
     */
    private static void checkGunPickup(Mine mine, Role role)
    {
        if (mine.getType() == 4)
        {
            if ((!mine.owned || (mine.owned && mine.ownerFriendly != role.friendly)) && role.isActive())
            {
                if (role.touches(mine))
                {
                    role.collect(mine.getX(), mine.getY(), role.getX(), role.getY(), mine.gunId);
                }
            }
        }
    }

    /**
     * On a hit the bullet is deactivated before it explodes, so updateBullets drops it later in
     * this frame. The role takes knockback scaled by Dimens.scaleX, the bullet's damage and its
     * facing. Human roles show blood except in modes 1 and 5, where every hit shows a spark.
     */
    private void checkBulletHit(Bullet bullet, Role role)
    {
        if (role.isActive())
        {
            if (bullet.hits(role, 1))
            {
                if (role.human && Channels.mode != 5 && Channels.mode != 1)
                {
                    spawnEffect("blood", role.getX(), role.getY(), role.facing);
                }
                else
                {
                    spawnEffect("spark", role.getX(), role.getY(), role.facing);
                }

                bullet.setActive(false);

                bullet.explode(GameScene.this, bullet.explosionType, bullet.facing);

                role.hit(Dimens.scaleX(bullet.weapon.knockback), bullet.damage, bullet.facing, bullet.weapon);
            }
        }
    }

    /**
     * The badge is deactivated first, so a role checked later in the same checkCollisions pass
     * cannot also collect it. The badge type decides the effect.
     */
    private void checkItemPickup(BadgeSlot badge, Role role)
    {
        if (badge.isActive() && role.isActive() && badge.pickable && role.touches(badge))
        {
            badge.setActive(false);

            switch (badge.type)
            {
                case 0:
                    // Guns go only to human roles; a bot that touches a type 0 badge still uses it
                    // up, because the badge is already deactivated.
                    if (role.human)
                    {
                        if (Progress.gunTypes == null)
                        {
                            // Without a gun list, a 1 to 100 roll picks through gunWeights, and
                            // the entry's index is the gun id passed to giveGun; a roll that
                            // matches no range gives no gun.
                            int value = GameController.random(1, 100);

                            for (int i = 0; i < Channels.gunWeights.size(); i++)
                            {
                                int[] mElementWeight = (int[])Channels.gunWeights.get(i);

                                if (value >= mElementWeight[0] && value <= mElementWeight[1])
                                {
                                    role.giveGun(false, i);

                                    break;
                                }
                            }
                        }
                        else
                        {
                            int index = GameController.random(0, Progress.gunTypes.length - 1);

                            role.giveGun(false, Progress.gunTypes[index]);
                        }

                        AudioManager.playSound((Sound)Channels.sounds.get("getGun.mp3"));
                    }

                    break;
                case 1:
                    // Adds three and then caps the count at three, so any count from 0 upward ends
                    // at 3: for example, 1 becomes 4 and is cut back to 3.
                    role.grenades.set(role.grenades.get() + 3);

                    if (role.grenades.get() > 3)
                    {
                        role.grenades.set(3);
                    }

                    break;
                case 2:
                    role.shield.set(true, true);
                    break;
                case 3:
                    role.setSpeedBoost(true);
                    break;
                case 4:
                    role.setStealth(true);
                    break;
                case 5:
                    role.lives.set(role.lives.get() + 1);
                    break;
                case 6:
                    role.jetpack.setEnabled(true);
                    break;
                case 7:
                    // The role is copied only when its side has at most one active role; see
                    // duplicateRole.
                    duplicateRole(role);
                    break;
                default:
                    break;
            }

            float x = role.getX();
            float y = role.getY();

            if (Settings.showItemText)
            {
                // Label 2 is used for English and label 3 for every other language; the text
                // floats 60 scaled units above the collector.
                String s = (Settings.language.equals("en")) ? badge.labels[0x02] : badge.labels[0x03];

                Channels.floatingTexts.addActor(new FloatingText(s, x, y + Dimens.scaleY(60f)));
            }
        }
    }

    private static void spawnEffect(String particle, float x, float y, int facing)
    {
        Channels.effects.addActor(Effect.create(particle, x, y, facing));
    }

    /**
     * True when at most one role in the group is active, so an empty group also counts.
     */
    private static boolean hasSingleRole(Group group)
    {
        int count = 0;

        for (int i = 0; i < group.getChildren().size; i++)
        {
            if (((Role)group.getChildren().get(i)).isActive())
                count++;
        }

        if (count <= 1)
            return true;

        return false;
    }

    /**
     * Reuses the role's twin object: it is set up on the same side with the name plus an asterisk,
     * the original spawn point and gun, armor and skill ids, then copyFrom is called with the
     * original and the twin joins the same group. Nothing happens when the side already has two or
     * more active roles.
     */
    public void duplicateRole(Role role)
    {
        if (role.friendly)
        {
            if (hasSingleRole(Channels.playerRoles))
            {
                Role role1 = role.twin;
                role1.setup(GameScene.this, true, true, role.team, false, role.name + "*", role.spawnX, role.spawnY, role.gunId, role.armorId, role.skillId);
                role1.copyFrom(role);
                Channels.playerRoles.addActor(role1);
            }
        }
        else
        {
            if (hasSingleRole(Channels.enemyRoles))
            {
                Role role1 = role.twin;
                role1.setup(GameScene.this, true, false, role.team, false, role.name + "*", role.spawnX, role.spawnY, role.gunId, role.armorId, role.skillId);
                role1.copyFrom(role);
                Channels.enemyRoles.addActor(role1);
            }
        }
    }

    /**
     * Set by buyRandomItem during the tutorial just before it advances the tutorial step.
     */
    public boolean toolUsed = false;

    /**
     * Peer-side copy of the host's airdrop: same template, starting height and direction rule, at
     * the x the host sent.
     */
    public static void spawnAirdropAt(int x)
    {
        BadgeSlot badge = new BadgeSlot((BadgeSlot)Channels.itemTemplates.get(0));

        badge.place((float)x, (float)(Channels.screenHeight * 2));

        if (badge.getX() > Channels.screenWidth / 2)
        {
            badge.setDirection(2);
        }
        else
        {
            badge.setDirection(0);
        }

        Channels.items.addActor(badge);
    }
    /**
     * Places the first template of the given type at the received position; a type that no
     * template has places nothing.
     */
    public static void spawnItemAt(int type, int x, int y)
    {
        for (int j = 0; j < Channels.itemTemplates.size(); j++)
        {
            BadgeSlot badge = new BadgeSlot((BadgeSlot)Channels.itemTemplates.get(j));

            if (badge.type == type)
            {
                badge.place((float)x, (float)y);
                badge.activate();
                Channels.items.addActor(badge);

                break;
            }
        }
    }

    /**
     * Android countdown that ends god mode; each updateTimer call replaces it, and endGodMode
     * clears it.
     */
    public CountDownTimer timer;

    /**
     * Set when a player role touches a bonus role in checkCollisions.
     */
    public boolean bonusTaken;

    // the player's role moved by the joystick / fired, for the tutorial steps
    public boolean moved;
    public boolean fired;
    
    /**
     * True between a failed diamond check in activateGodMode and the next payment callback;
     * onPaySuccess retries god mode only while it is set.
     */
    private boolean awaitingPurchase;

    /**
     * Cancels any running countdown and posts a StartTimerTask with the new length to the Android
     * UI thread. If timer has been set again by the time the check below runs and mode 0 is
     * paused, that timer is cancelled and the length is kept in pendingDelay for restoreTimer.
     */
    private void updateTimer(long millis)
    {
        if (timer != null)
        {
            timer.cancel();

            timer = null;
        }

        MainActivity.activity.runOnUiThread(new StartTimerTask(this, millis));

        if (timer != null)
        {
            if (Channels.mode == 0 && state == statePaused)
            {
                timer.cancel();

                pendingDelay = millis;
            }
        }
    }

    /**
     * Countdown length held back while mode 0 is paused. restoreTimer restarts the countdown with
     * it, and endGodMode resets it to 0.
     */
    long pendingDelay;

    /**
     * Set when god mode is switched on during the tutorial.
     */
    public boolean toolActivated;

    /**
     * Gives 15000 ms only outside the tutorial when enable is true, and 30000 ms otherwise.
     * activateGodMode passes its reward flag, so a rewarded activation gets 15 s and a paid or
     * tutorial one gets 30 s.
     */
    private void updateTimerState(boolean enable)
    {
        updateTimer(tutorial == null && enable ? 15000L : 30000L);
    }

    /**
     * In each row of targetWaves[part], the first two values are x and y in unscaled units, and
     * rows whose x is -1 are skipped. Every target is a new role-target role with behavior 2,
     * placed at the scaled position in enemyRoles together with a disappear effect.
     */
    private void spawnTargets(int part)
    {
        for (int i = 0; i < Progress.targetWaves[part].length; i++)
        {
            if (Progress.targetWaves[part][i][0] != -1)
            {
                Role role = new Role(Roles.data, Channels.roleSkeleton, "role-target", null);
                role.setup(GameScene.this, false, false, 0, false, "", 0, 0, 0, 0, -1);
                role.place(Dimens.scaleX(Progress.targetWaves[part][i][0]), Dimens.scaleY(Progress.targetWaves[part][i][1]));
                role.setBehavior(2);
                Channels.enemyRoles.addActor(role);
                Channels.effects.addActor(Effect.create("disappear", role.getX(), role.getY(), 0));
            }
        }
    }

    /**
     * Opponents take the team opposite Channels.team: team 0 faces team 1 with role-t skins, and
     * team 1 faces team 0 with role-ct skins. Any other team faces team 0 with role-ct skins.
     */
    private void spawnOpponents()
    {
        int team = 0;
        String skin;

        switch (Channels.team)
        {
            case 0:
                team = 1;
                skin = "role-t";
                break;
            case 1:
                team = 0;
                skin = "role-ct";
                break;
            default:
                skin = "role-ct";
                break;
        }

        // Each Progress.enemies row gives spawn x, spawn y, gun, armor and skill ids, in the order
        // setup takes them.
        switch (Channels.mode)
        {
            case 0:
                for (int i = 0; i < Progress.enemies.length; i++)
                {
                    // The skin number comes from GameController.random(1, roleKeys.size() / 2);
                    // with 8 keys the bounds are 1 and 4.
                    String name = skin + GameController.random(1, Channels.roleKeys.size() / 2);

                    Role role = new Role(Roles.data, Channels.roleSkeleton, name, Channels.loadRoleData(name));
                    // Mode 0 bots are named botName followed by 1, 2, 3 and so on, in row order.
                    role.setup(GameScene.this, true, false, team, false, Channels.botName + (i + 1),
                            Progress.enemies[i][0], Progress.enemies[i][1], Progress.enemies[i][2],
                            Progress.enemies[i][3], Progress.enemies[i][4]);
                    Channels.enemyRoles.addActor(role);
                }
                break;
            case 1:
                // Mode 1 locks the camera on the player, starts the clock, locks the buttons that
                // Progress does not enable, and spawns target wave 0.
                cameraLocked = true;
                startTime = System.currentTimeMillis();

                AudioManager.playSound((Sound)Channels.sounds.get("timer.mp3"));

                hud.controller.primaryButton.locked = !Progress.primaryEnabled;
                hud.controller.secondaryButton.locked = !Progress.secondaryEnabled;

                spawnTargets(0);
                break;
            case 4:
                for (int i = 0; i < Progress.enemies.length; i++)
                {
                    String name = skin + GameController.random(1, Channels.roleKeys.size() / 2);

                    Role role = new Role(Roles.data, Channels.roleSkeleton, name, Channels.loadRoleData(name));
                    role.setup(GameScene.this, true, false, team, false, Assets.getInstance().getRandomName(),
                            Progress.enemies[i][0], Progress.enemies[i][1], Progress.enemies[i][2],
                            Progress.enemies[i][3], Progress.enemies[i][4]);
                    Channels.enemyRoles.addActor(role);
                }
                break;
            case 5:
                for (int i = 0; i < Progress.enemies.length; i++)
                {
                    Role role = new Role(Roles.data, Channels.roleSkeleton, "role-target", null);
                    role.setup(GameScene.this, true, false, team, false, "",
                            Progress.enemies[i][0], Progress.enemies[i][1], Progress.enemies[i][2],
                            Progress.enemies[i][3], Progress.enemies[i][4]);
                    Channels.enemyRoles.addActor(role);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the countdown with the length kept by updateTimer; does nothing when no length is
     * pending.
     */
    public void restoreTimer()
    {
        if (pendingDelay != 0L)
        {
            updateTimer(pendingDelay);
        }
    }

    public IntroScreen intro;

    /**
     * Screen shake state: shake sets the cycle count and strength, and updateCamera runs the
     * cycles.
     */
    public int shakeCycles;
    private int shakeOffset;
    private int shakeStep;
    public int shakeStrength;
    public boolean shaking;

    /**
     * Camera centre worked out each frame in updateCamera, before clamping.
     */
    float cameraX;
    float cameraY;

    /**
     * Smallest left end and largest right end over all midLayer paths, set in onShow.
     */
    public int minLeft;
    public int maxRight;

    /**
     * Index of the current target wave in mode 1.
     */
    public int waveIndex;

    /**
     * Length in ms of the current lag pause; updateGame picks it and update waits it out.
     */
    private int lagDelay;

    /**
     * Builds the scene for the current Progress.stage and mode. It must run before update or
     * render, since both use the groups, hud and midLayer created here.
     */
    @Override
    public void onShow()
    {
        Channels.sceneCount++;

        Channels.renderer.setBatch(stage.getSpriteBatch());

        state = statePlaying;

        // Groups are added to the stage in drawing order, so the far background is drawn first and
        // particles last, on top of everything else.
        Channels.farLayer = new Group();
        Channels.mapLayer = new Group();
        Channels.detailLayer = new Group();
        Channels.groundLayer = new Group();
        Channels.items = new Group();
        Channels.enemyRoles = new Group();
        Channels.playerRoles = new Group();
        Channels.bonusRoles = new Group();
        Channels.gunItems = new Group();
        Channels.enemyBullets = new Group();
        Channels.playerBullets = new Group();
        Channels.mines = new Group();
        Channels.effects = new Group();
        Channels.frontLayer = new Group();
        Channels.floatingTexts = new Group();
        Channels.particles = new Group();

        stage.addActor(Channels.farLayer);
        stage.addActor(Channels.mapLayer);
        stage.addActor(Channels.detailLayer);
        stage.addActor(Channels.groundLayer);
        stage.addActor(Channels.items);
        stage.addActor(Channels.enemyRoles);
        stage.addActor(Channels.playerRoles);
        stage.addActor(Channels.bonusRoles);
        stage.addActor(Channels.gunItems);
        stage.addActor(Channels.enemyBullets);
        stage.addActor(Channels.playerBullets);
        stage.addActor(Channels.mines);
        stage.addActor(Channels.effects);
        stage.addActor(Channels.frontLayer);
        stage.addActor(Channels.floatingTexts);
        stage.addActor(Channels.particles);

        // Fresh pools per scene; onLeave clears them. Pool sizes cap how many of each object can
        // be reused at once.
        Channels.bulletPool = new Bullet[128];

        Channels.ammoPool = new Ammo[16];

        Channels.buttonPool = new Button[8];
        Channels.fragmentPool = new Fragment[8];

        Channels.effectPool = new Effect[16];

        // Three atlases come from the stage folder: stageBg followed by the stage number, stage
        // followed by the number, and stage followed by the number and -2.
        bgAtlas = GameController.loadAtlas(
                Channels.assetPath + "stage" + Progress.stage + "/", "stageBg" + Progress.stage, false);

        layerAtlas = GameController.loadAtlas(
                Channels.assetPath + "stage" + Progress.stage + "/", "stage" + Progress.stage, false);

        detailAtlas = GameController.loadAtlas(Channels.assetPath + "stage" + Progress.stage + "/", "stage" + Progress.stage + "-2", false);

        TextureRegion region = bgAtlas.findRegion("layer1");

        TextureRegion mapRegion = layerAtlas.findRegion("layer2");

        TextureRegion maskRegion = detailAtlas.findRegion("layer21");

        mapWidth = mapRegion.getRegionWidth();

        // The map is layer2 with layer21 stacked under it.
        mapHeight = mapRegion.getRegionHeight() + maskRegion.getRegionHeight();

        Image backgroundImage1 = new Image(region);

        // The far background is centred on the screen.
        backgroundImage1.setX((Channels.screenWidth - region.getRegionWidth()) / 2);
        backgroundImage1.setY((Channels.screenHeight - region.getRegionHeight()) / 2);

        Channels.farLayer.addActor(backgroundImage1);

        Image mapImage1 = new Image(mapRegion);

        mapImage1.setX((Channels.screenWidth - mapRegion.getRegionWidth()) / 2);
        // layer21 and layer2 are centred as one stack, with layer21 below. Example: a screen 480
        // high with layer21 100 high and layer2 300 high puts layer21 at y 40 and layer2 at 100 +
        // 40 = 140.
        mapImage1.setY(maskRegion.getRegionHeight() + (Channels.screenHeight - maskRegion.getRegionHeight() - mapRegion.getRegionHeight()) / 2);

        Channels.mapLayer.addActor(mapImage1);

        Image maskImage = new Image(maskRegion);

        maskImage.setX((Channels.screenWidth - maskRegion.getRegionWidth()) / 2);
        maskImage.setY((Channels.screenHeight - maskRegion.getRegionHeight() - mapRegion.getRegionHeight()) / 2);

        Channels.detailLayer.addActor(maskImage);

        midLayer = new IconButton(layerAtlas, Channels.assetPath + "stage" + Progress.stage + "/", "layer3");

        midLayer.place((float)(Channels.screenWidth / 2), (float)(Channels.screenHeight / 2));

        Channels.groundLayer.addActor(midLayer);

        // Only stage 5 has a layer4, which sits in front of all actors.
        if (Progress.stage == 5)
        {
            IconButton button = new IconButton(layerAtlas, Channels.assetPath + "stage" + Progress.stage + "/", "layer4");

            button.place((float)(Channels.screenWidth / 2), (float)(Channels.screenHeight / 2));

            Channels.frontLayer.addActor(button);
        }

        // Sentinel values, replaced by the first path whose ends fall inside them.
        minLeft = 999999;
        maxRight = 0;

        for (int i = 0; i < midLayer.getPathCount(); i++)
        {
            if (midLayer.getPath(i).getLeft() <= minLeft)
                minLeft = midLayer.getPath(i).getLeft();

            if (midLayer.getPath(i).getRight() >= maxRight)
                maxRight = midLayer.getPath(i).getRight();
        }

        controller = new IdleController(GameScene.this);

        hud = new GameHud(GameScene.this);

        // && binds before ||, so desktop always qualifies, and Android qualifies only with a width
        // of at least 480 and getTotalMemory of at least 512. Even then, an overlayType of -1
        // means no overlay.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop ||
                Gdx.app.getType() == Application.ApplicationType.Android && Gdx.graphics.getWidth() >= 480 &&
                        GameController.platform.getTotalMemory() >= 512d)
        {
            if (Progress.overlayType != -1)
                overlay = new Overlay(Progress.overlayType);
        }

        // In mode 3 this scene is handed to the network session.
        if (Channels.mode == 3)
            GameController.network.setScene(this);

        // In the tutorial, TutorialController takes over and neither the player nor the opponents
        // are spawned here.
        if (Progress.tutorial)
        {
            tutorial = new TutorialController(GameScene.this);
        }
        else
        {
            switch (Channels.mode)
            {
                case 0:
                case 1:
                case 5:
                    player = new Role(Roles.data, Channels.roleSkeleton, Channels.playerSkin, Channels.loadRoleData(Channels.playerSkin));
                    player.setup(GameScene.this, true, true, Channels.team, true, Channels.playerName, 0, 0, Channels.playerGunId, Channels.playerArmorId, Channels.playerSkillId);

                    Channels.playerRoles.addActor(player);
                    break;
                case 3:
                    player = new Role(Roles.data, Channels.roleSkeleton, Channels.playerSkin, Channels.loadRoleData(Channels.playerSkin));
                    player.setup(GameScene.this, true, true, Channels.team, true, Channels.playerName, 0, 0, Channels.playerGunId, Channels.playerArmorId, Channels.playerSkillId);

                    // In mode 3 the role is set up from the network's local state. Only the host
                    // adds it locally; the peer sends it to the host as a RoleCommand.
                    player.applyNetState(GameController.network.getLocalState());

                    if (Channels.peerIndex == 0)
                    {
                        Channels.playerRoles.addActor(player);
                    }
                    else
                    {
                        GameController.network.send(new RoleCommand(player));
                    }
                    break;
                case 4:
                    player = new Role(Roles.data, Channels.roleSkeleton, Channels.playerSkin, Channels.loadRoleData(Channels.playerSkin));
                    player.setup(GameScene.this, true, true, Channels.team, true, Channels.playerName, 0, 0, Channels.playerGunId, Channels.playerArmorId, Channels.playerSkillId);
                    Channels.playerRoles.addActor(player);

                    switch (Channels.subMode)
                    {
                        case 2:
                            // Sub mode 2 adds an ally with the player's skin, a random name and
                            // the getAllyData loadout, read in the same order as the
                            // Progress.enemies rows.
                            int[] result = Progress.getAllyData();

                            Role role = new Role(Roles.data, Channels.roleSkeleton, Channels.playerSkin, Channels.loadRoleData(Channels.playerSkin));
                            role.setup(GameScene.this, true, true, Channels.team, false, Assets.getInstance().getRandomName(), result[0], result[1], result[2], result[3], result[4]);
                            Channels.playerRoles.addActor(role);

                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            spawnOpponents();
        }

        AudioManager.setMusic(Progress.music);
        AudioManager.playMusic();

        System.gc();
    }

    /**
     * One game step. Loss and win checks come first, then the mode 4 lag roll, then collisions,
     * every entity group update, item spawning and finally the camera. The round-over checks run
     * again each frame, so state is set back to stateRoundOver on every frame it still applies.
     */
    private void updateGame()
    {
        // All players dead means the round is lost (false to IntroScreen). The intro is built only
        // once, however many frames stay in stateRoundOver.
        if (noAliveFriendly() && !Progress.tutorial)
        {
            state = stateRoundOver;

            if (intro == null)
            {
                Channels.godMode = false;

                intro = new IntroScreen(GameScene.this, Channels.team, false);
            }
        }
        else
        {
            // While any player role is alive, each player role is refreshed; enemy roles get the
            // same treatment below.
            for (int i = 0; i < Channels.playerRoles.getChildren().size; i++)
            {
                ((Role)Channels.playerRoles.getChildren().get(i)).refresh();
            }
        }

        if (Channels.mode == 1)
        {
            // Example: at 0.031 per frame, 100 frames add 3.1.
            elapsed += 0.031f;

            if (noAliveEnemy())
            {
                // Mode 1 has no win by defeating enemies. With three waves, clearing wave 0 spawns
                // wave 1, clearing wave 1 spawns wave 2, and clearing wave 2 moves to
                // statePracticeResult.
                if (waveIndex < Progress.targetWaves.length - 1)
                {
                    waveIndex++;

                    spawnTargets(waveIndex);
                }
                else
                {
                    state = statePracticeResult;

                    if (outro == null)
                    {
                        Channels.godMode = false;

                        outro = new ResultScreen(GameScene.this);
                    }
                }
            }
        }
        else if (noAliveEnemy() && !Progress.tutorial)
        {
            state = stateRoundOver;

            if (intro == null)
            {
                Channels.godMode = false;

                intro = new IntroScreen(GameScene.this, Channels.team, true);
            }
        }
        else
        {
            for (int i = 0; i < Channels.enemyRoles.getChildren().size; i++)
            {
                ((Role)Channels.enemyRoles.getChildren().get(i)).refresh();
            }
        }

        // The lag roll and the offline menu are skipped once the round is over.
        if (state != stateRoundOver)
        {
            switch (Channels.mode)
            {
                case 4:
                    if (GameController.platform.isNetworkAvailable())
                    {
                        if (System.currentTimeMillis() - lastLagCheckTime > 10000L)
                        {
                            lastLagCheckTime = System.currentTimeMillis();

                            int value = GameController.random(0, 100);

                            // Checked at most once every 10 s. Roughly a 5% chance (8% when
                            // boosted) to pause play in stateLag with a random delay, but never
                            // during statePausedOnline or while blocking.
                            if (value < (GameController.platform.isMobileConnected() ? 8 : 5) && state != statePausedOnline && !Settings.blocking)
                            {
                                state = stateLag;

                                GameController.platform.showToast(Assets.getInstance().messages[5]);

                                if (GameController.random(0, 100) < 15)
                                {
                                    lagDelay = GameController.random(3000, 3500);
                                }
                                else
                                {
                                    lagDelay = GameController.random(1000, 2000);
                                }
                            }

                            // A roll of 97 or more makes one random enemy leave with a toast. The
                            // lag range and the leave range never overlap for the same roll.
                            if (value > 96 && Channels.enemyRoles.getChildren().size > 0)
                            {
                                Role role = (Role)Channels.enemyRoles.getChildren().get(GameController.random(0, Channels.enemyRoles.getChildren().size - 1));

                                GameController.platform.showToast(role.name + Assets.getInstance().messages[6]);

                                role.leave();
                            }
                        }

                        break;
                    }

                    // Mode 4 without a connection opens the menu, and openMenu moves state to
                    // stateMenu, so this runs once.
                    openMenu();
                    break;
                default:
                    break;
            }
        }

        // Collisions run before the updates, so a role or bullet deactivated here is handled by
        // its group's update in the same frame.
        updateTutorial();
        checkCollisions();
        updatePlayerRoles();
        updateEnemyRoles();
        updateBonusRoles();
        updateDroppedGuns();
        updateBullets();
        updateMines();
        spawnItems();
        updateEffects();
        updateParticles();

        updateCamera();
    }

    /**
     * Frames all roles: the camera takes the centre of their bounding box, shifts so the first
     * role found off screen sits on the screen edge, and is then clamped to the map. Example: a
     * screen 800 wide centred at 400 with a player role at x -20 gives targetX -20 + 400 = 380,
     * which puts that role at the left edge.
     */
    private void updateCamera()
    {
        // At least one role is needed so the sorted arrays below are not empty.
        if ((Channels.playerRoles.getChildren().size + Channels.enemyRoles.getChildren().size) > 0)
        {
            float prevPosX = stage.getCamera().position.x;
            float prevPosY = stage.getCamera().position.y;

            float targetY;

            if (!cameraLocked)
            {
                float[] array1 = new float[Channels.playerRoles.getChildren().size + Channels.enemyRoles.getChildren().size];

                float[] array2 = new float[Channels.playerRoles.getChildren().size + Channels.enemyRoles.getChildren().size];

                for (int i = 0; i < Channels.playerRoles.getChildren().size; i++)
                {
                    Role role = (Role) Channels.playerRoles.getChildren().get(i);

                    array1[i] = role.getX();
                    array2[i] = role.getY();
                }

                for (int i = 0; i < Channels.enemyRoles.getChildren().size; i++)
                {
                    Role role = (Role) Channels.enemyRoles.getChildren().get(i);

                    array1[Channels.playerRoles.getChildren().size + i] = role.getX();
                    array2[Channels.playerRoles.getChildren().size + i] = role.getY();
                }

                // GameController.sort supplies the arrays whose first and last entries give the
                // smallest and largest x and y.
                float[] array3 = GameController.sort(array1);
                float[] array4 = GameController.sort(array2);

                float minX = array3[0];
                float maxX = array3[array3.length - 1];

                float minY = array4[0];
                float maxY = array4[array4.length - 1];

                cameraX = (maxX - minX) / 2f + minX;
                cameraY = (maxY - minY) / 2f + minY;

                // The first role found off screen decides the horizontal position
                float targetX;

                findX:
                {
                    for (int i = 0; i < Channels.playerRoles.getChildren().size; i++)
                    {
                        Role role = (Role) Channels.playerRoles.getChildren().get(i);

                        if (role.getX() < cameraX - Channels.screenWidth / 2)
                        {
                            targetX = role.getX() + Channels.screenWidth / 2;

                            break findX;
                        }
                        else if (role.getX() > cameraX + Channels.screenWidth / 2)
                        {
                            targetX = role.getX() - Channels.screenWidth / 2;

                            break findX;
                        }
                    }

                    for (int i = 0; i < Channels.enemyRoles.getChildren().size; i++)
                    {
                        Role role = (Role) Channels.enemyRoles.getChildren().get(i);

                        if (role.getX() < cameraX - Channels.screenWidth / 2)
                        {
                            targetX = role.getX() + Channels.screenWidth / 2;

                            break findX;
                        }
                        else if (role.getX() > cameraX + Channels.screenWidth / 2)
                        {
                            targetX = role.getX() - Channels.screenWidth / 2;

                            break findX;
                        }
                    }

                    targetX = cameraX;
                }

                cameraX = targetX;

                findY:
                {
                    for (int i = 0; i < Channels.playerRoles.getChildren().size; i++)
                    {
                        Role role = (Role) Channels.playerRoles.getChildren().get(i);

                        // Player roles keep 90 scaled units clear at the top of the screen; enemy
                        // roles below do not.
                        if (role.getY() < cameraY - Channels.screenHeight / 2)
                        {
                            targetY = role.getY() + Channels.screenHeight / 2;

                            break findY;
                        }
                        else if (role.getY() > cameraY + Channels.screenHeight / 2 - Dimens.scaleY(90f))
                        {
                            targetY = role.getY() - Channels.screenHeight / 2 + Dimens.scaleY(90f);

                            break findY;
                        }
                    }

                    for (int i = 0; i < Channels.enemyRoles.getChildren().size; i++)
                    {
                        Role role = (Role) Channels.enemyRoles.getChildren().get(i);

                        if (role.getY() < cameraY - Channels.screenHeight / 2)
                        {
                            targetY = role.getY() + Channels.screenHeight / 2;

                            break findY;
                        }
                        else if (role.getY() > cameraY + Channels.screenHeight / 2)
                        {
                            targetY = role.getY() - Channels.screenHeight / 2;

                            break findY;
                        }
                    }

                    targetY = cameraY;
                }
            }
            else
            {
                // The locked camera follows player, so player must exist whenever cameraLocked is
                // set.
                cameraX = player.getX();
                targetY = player.getY();
            }

            cameraY = targetY;

            // The clamps keep the camera 270 scaled units inside each side of the map, 200 above
            // the bottom and 100 below the top. Example at scale 1: a screen 800 wide and a map
            // 1600 wide allow x from 400 - 800 + 270 = -130 to 400 + 800 - 270 = 930.
            if (cameraX < Channels.screenWidth / 2 - mapWidth / 2 + Dimens.scaleX(270f))
            {
                cameraX = Channels.screenWidth / 2 - mapWidth / 2 + Dimens.scaleX(270f);
            }

            if (cameraX > Channels.screenWidth / 2 + mapWidth / 2 - Dimens.scaleX(270f))
            {
                cameraX = Channels.screenWidth / 2 + mapWidth / 2 - Dimens.scaleX(270f);
            }

            if (cameraY < Channels.screenHeight / 2 - mapHeight / 2 +
                    Dimens.scaleY(200f))
            {
                cameraY = Channels.screenHeight / 2 - mapHeight / 2 + Dimens.scaleY(200f);
            }

            if (cameraY > Channels.screenHeight / 2 + mapHeight / 2 - Dimens.scaleY(100f))
            {
                cameraY = Channels.screenHeight / 2 + mapHeight / 2 - Dimens.scaleY(100f);
            }

            stage.getCamera().position.set(cameraX, cameraY, 0f);

            // Parallax: each background moves with the camera by part of its step, so on screen it
            // drifts more slowly than the ground. Example: a camera step of 12 moves the far layer
            // by 10 and the map and detail layers by about 6.67, so they appear to shift by 2 and
            // about 5.33. Child 0 of each group is the image onShow added.
            Group gameBackgroundGroup = Channels.farLayer;

            ((Actor)gameBackgroundGroup.getChildren().get(0)).translate((stage.getCamera().position.x - prevPosX) / 1.2f, (stage.getCamera().position.y - prevPosY) / 1.2f);

            Group backgroundGroup = Channels.mapLayer;

            ((Actor)backgroundGroup.getChildren().get(0)).translate((stage.getCamera().position.x - prevPosX) / 1.8f, (stage.getCamera().position.y - prevPosY) / 1.8f);

            Group otherGroup = Channels.detailLayer;

            ((Actor)otherGroup.getChildren().get(0)).translate((stage.getCamera().position.x - prevPosX) / 1.8f, (stage.getCamera().position.y - prevPosY) / 1.8f);

            // Each shake cycle moves the root by +offset, flips the sign, moves it by -offset and
            // flips again, so the root ends where it began. Example: shakeCycles 3 gives three
            // up-and-down cycles, because the cycle that finds shakeCycles at 1 is the last.
            if (shaking)
            {
                if (shakeStep < 2)
                {
                    stage.getRoot().translate(0f, shakeOffset);

                    shakeOffset = -shakeOffset;

                    shakeStep++;
                }
                else
                {
                    shakeStep = 0;

                    if (shakeCycles > 1)
                    {
                        shakeCycles--;
                    }
                    else
                    {
                        shakeOffset = 0;

                        shaking = false;
                    }
                }
            }
        }
    }

    private void openMenu()
    {
        // Moves to stateMenu, which freezes updates, and routes input to the menu stage.
        state = stateMenu;

        menu = new MenuScreen(GameScene.this);

        Gdx.input.setInputProcessor(menu.stage);
    }

    private void updateTutorial()
    {
        if (tutorial != null)
        {
            tutorial.updateStep();
        }
    }

    /**
     * Draws before it acts, so actor movement from this call shows on the next frame. The HUD
     * updates every frame, and the overlay drawn on top depends on state; the game itself advances
     * in update.
     */
    @Override
    public void render(float delta)
    {
        stage.draw();
        stage.act(Gdx.graphics.getDeltaTime());
        
        hud.update();

        switch (state)
        {
            case statePaused:
                controller.draw();
                break;
            case statePausedOnline:
                controller.draw();
                break;
            case stateRoundOver:
                if (intro != null)
                {
                    intro.stage.draw();
                    intro.stage.act(Gdx.graphics.getDeltaTime());
                }
                break;
            case statePracticeResult:
                if (outro != null)
                {
                    outro.stage.draw();
                    outro.stage.act(Gdx.graphics.getDeltaTime());
                }
                break;
            case stateMenu:
                if (menu != null)
                {
                    menu.stage.draw();
                    menu.stage.act(Gdx.graphics.getDeltaTime());
                }
                break;
            case statePopupPaused:
                // popup must be set by openPopup or openLastLifePopup before either popup state is
                // entered.
                popup.render();
                break;
            case statePopup:
                popup.render();
                break;
            default:
                break;
        }
    }

    /**
     * Ignored while a shake is already running; otherwise starts one with the given cycle count
     * and offset strength in stage units.
     */
    public void shake(int cycles, int strength)
    {
        if (!shaking)
        {
            shakeCycles = cycles;
            shakeStrength = strength;
            shakeOffset = shakeStrength;

            shaking = true;
        }
    }

    /**
     * Index into Channels.godModePrices for the next paid activation, capped at 2.
     */
    private int godModeTier;

    /**
     * The per-frame update: GameApp calls update after render each frame.
     */
    @Override
    public void update()
    {
        // Only these states advance the game. statePaused, stateMenu and statePopupPaused leave
        // everything frozen while their overlay is shown.
        switch (state)
        {
            case statePlaying:
            case statePausedOnline:
            case stateRoundOver:
            case statePracticeResult:
                updateGame();
                break;
            case statePopup:
                updateGame();
                break;
            case stateLag:

                // Waits out the delay picked in updateGame, counted from the roll that set it.
                // Short delays (1000–2000 ms) resume play through statePlaying; the longer 3000–3500
                // ms ones open the menu, so the 2000 split matches the two random ranges.
                if (System.currentTimeMillis() - lastLagCheckTime > lagDelay)
                {
                    if (lagDelay <= 2000)
                    {
                        state = statePlaying;
                    }
                    else
                    {
                        openMenu();
                    }
                }

                break;
            default:
                break;
        }
    }

    public void setCameraLocked(boolean lock)
    {
        cameraLocked = lock;
    }

    public void setBonusVisible(boolean visible)
    {
        hud.setBonusVisible(visible);
    }

    public TutorialController tutorial;

    public void openPopup()
    {
        if (popup != null)
            popup = null;

        // Any earlier dialog is dropped without disposal. Mode 0 uses statePopupPaused, which freezes
        // the game; other modes use statePopup, which keeps it running behind the dialog.
        popup = new PopupDialog(GameScene.this, 0x01);

        if (Channels.mode == 0)
        {
            state = statePopupPaused;
        }
        else
        {
            state = statePopup;
        }

        popup.show();
    }

    public void showAlert(boolean show)
    {
        hud.showAlert(show);
    }

    /**
     * Same flow as openPopup, but with dialog kind -1.
     */
    public void openLastLifePopup()
    {
        if (popup != null)
            popup = null;

        popup = new PopupDialog(GameScene.this, -0x01);

        if (Channels.mode == 0)
        {
            state = statePopupPaused;
        }
        else
        {
            state = statePopup;
        }

        popup.show();
    }

    public void showWarning(boolean show)
    {
        hud.showWarning(show);
    }

    /**
     * Buys one random item for the main role at itemPrices[itemTier]. In the tutorial it is free
     * and only records toolUsed and advances the step. Each purchase raises itemTier by one up to
     * 9, so itemPrices needs at least ten entries.
     */
    public void buyRandomItem()
    {
        Role role = getMainRole();

        if (role != null || tutorial != null)
        {
            if (GameProgress.coinStore.get() < Channels.itemPrices[itemTier] && tutorial == null)
            {
                // When coins are short, mode 0 opens the in-game shop if it is enabled, or else
                // reports tool alias 0 to the platform; other modes only show the toast.
                GameController.platform.showToast("您的金币不够！");

                if (Channels.mode == 0)
                {
                    if (StoreConfig.inGameShop)
                    {
                        openPopup();
                    }
                    else
                    {
                        GameController.platform.reportToolsAlias(0);
                    }
                }
            }
            else
            {
                if (tutorial == null)
                {
                    // Passes addCoins the balance minus the price.
                    GameProgress.addCoins(GameProgress.coinStore.get() - Channels.itemPrices[itemTier]);
                }
                else
                {
                    toolUsed = true;
                    updateTutorial();
                }

                if (itemTier < 9)
                {
                    itemTier++;
                }

                hud.setItemPrice(Channels.itemPrices[itemTier]);

                int randomType;

                // Any item type except 5
                do
                {
                    // nextInt(7) + 1 gives 1 to 7, and rejecting 5 leaves 1, 2, 3, 4, 6 or 7 as
                    // the itemTemplates index.
                    randomType = new Random().nextInt(7) + 1;
                }
                while (randomType == 5);

                // With no role to drop it beside (a tutorial player out of lives), no item is placed.
                if (role == null)
                {
                    return;
                }

                // The item lands 80 unscaled units from the role toward the screen centre, with a
                // disappear effect at the same point.
                int dropOffset = 80;

                if (role.getX() > Channels.screenWidth / 2)
                {
                    dropOffset = -dropOffset;
                }

                Channels.effects.addActor(Effect.create("disappear", role.getX() + dropOffset, role.getY(), 1));

                BadgeSlot badge = new BadgeSlot((BadgeSlot)Channels.itemTemplates.get(randomType));

                badge.place(role.getX() + dropOffset, role.getY());
                badge.activate();
                Channels.items.addActor(badge);
            }
        }
    }

    /**
     * Three paths: in the tutorial god mode is free and runs 30 s; a reward activation runs 15 s;
     * otherwise it costs diamonds at godModePrices[godModeTier] and runs 30 s. When god mode is
     * already on outside the tutorial, only a toast is shown.
     */
    public void activateGodMode(boolean reward)
    {
        if (Channels.godMode && tutorial == null)
        {
            GameController.platform.showToast("现在已经是枪神模式");
        }
        else
        {
            if (tutorial != null)
            {
                showAlert(false);
                showWarning(false);

                Role role = getMainRole();

                if (role != null)
                {
                    role.setGodMode(true, true);

                    Channels.godMode = true;
                    toolActivated = true;
                    
                    updateTutorial();
                    
                    updateTimerState(false);
                    
                    hud.setPanelMode(true);
                }
            }
            else
            {
                if (reward)
                {
                    showAlert(false);
                    showWarning(false);

                    Role role = getMainRole();

                    if (role != null)
                    {
                        role.setGodMode(true, reward);

                        Channels.godMode = true;

                        updateTimerState(reward);

                        hud.setPanelMode(true);
                        hud.bannerIcon.setVisible(true);
                    }
                }
                else
                {
                    // When diamonds are short, the shop or the platform report opens, and this
                    // scene registers as the payment callback so onPaySuccess can retry the
                    // activation.
                    if (GameProgress.diamondStore.get() < Channels.godModePrices[godModeTier])
                    {
                        GameController.platform.showToast("您的钻石不够！");

                        if (StoreConfig.inGameShop)
                        {
                            openPopup();
                        }
                        else
                        {
                            GameController.platform.reportToolsAlias(0);
                        }

                        awaitingPurchase = true;

                        PlatformHelper.callback = this;
                    }
                    else
                    {
                        showAlert(false);
                        showWarning(false);

                        Role role = getMainRole();

                        if (role != null)
                        {
                            role.setGodMode(true, reward);

                            Channels.godMode = true;
                            GameController.platform.showToast("开启枪神模式");

                            // The tier never goes past 2, so godModePrices needs at least three
                            // entries.
                            if (godModeTier >= 2)
                            {
                                godModeTier = 2;
                            }

                            GameProgress.addDiamonds(GameProgress.diamondStore.get() - Channels.godModePrices[godModeTier]);

                            // The tier advances only while it is below 2, and only when the
                            // balance read after the charge still covers the price of the tier
                            // just charged.
                            if (godModeTier < 2)
                            {
                                if (GameProgress.diamondStore.get() >= Channels.godModePrices[godModeTier])
                                {
                                    godModeTier++;
                                }
                            }

                            hud.setGodModePrice(Channels.godModePrices[godModeTier]);
                            hud.setPanelMode(true);

                            updateTimerState(reward);
                        }
                    }
                }
            }
        }
    }

    public void pauseGame()
    {
        // Offline modes go to statePaused, which stops updates and the countdown. Modes 3 and 4 use
        // statePausedOnline, where updateGame keeps running under the overlay.
        switch (Channels.mode)
        {
            case 0:
            case 1:
            case 5:
                state = statePaused;

                if (timer != null)
                {
                    timer.cancel();
                }
                break;
            case 3:
            case 4:
                state = statePausedOnline;
                break;
            default:
                break;
        }

        controller.show();

        // Volume drops to a fifth while paused, for example from 0.8 to 0.16; quitToMenu sets it
        // back to 0.8.
        if (AudioManager.volume > 0f)
        {
            AudioManager.setVolume(AudioManager.volume / 5f);
        }
    }

    /**
     * Restores the menu music and volume, then opens the screen for the mode: level select for 0,
     * RoundScreen for 1, GunUpgradeScreen for 3 and the results screen for 4. Other modes only
     * switch the music.
     */
    public void quitToMenu()
    {
        AudioManager.stopMusic();

        if (AudioManager.volume > 0f)
        {
            AudioManager.setVolume(0.8f);
        }

        AudioManager.setMusic(Channels.menuMusic);
        AudioManager.playMusic();
        AudioManager.playSound((Sound)Channels.sounds.get("change.mp3"));

        switch (Channels.mode)
        {
            case 0:
                getScreenState().setScreen(new LevelSelectScreen(getScreenState(), true));
                break;
            case 1:
                getScreenState().setScreen(new RoundScreen(getScreenState()));
                break;
            case 3:
                getScreenState().setScreen(new GunUpgradeScreen(getScreenState()));
                break;
            case 4:
                getScreenState().setScreen(new app.ui.results.ResultScreen(getScreenState(), true));
                break;
            default:
                break;
        }
    }

    /** The app is left (GameApp.pause): the round pauses as onPause decides. */
    @Override
    public void pause()
    {
        onPause();
    }

    @Override
    public void resume()
    {
        super.resume();
        onResume();
    }

    /**
     * Pauses only modes other than 3 and 4, and only when not blocking, while playing and before
     * any round-over intro exists; otherwise state is left as it is.
     */
    @Override
    public void onPause()
    {
        if (Channels.mode != 4)
        {
            if (Channels.mode != 3)
            {
                if (!Settings.blocking)
                {
                    if (state == statePlaying)
                    {
                        if (intro == null)
                        {
                            state = statePaused;

                            controller.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * In mode 4, leaving the app opens the menu unless god mode is running.
     */
    @Override
    public void onStop()
    {
        if (Channels.mode == 4)
        {
            if (!Channels.godMode)
            {
                openMenu();
            }
        }
    }

    /**
     * Leaving the scene (GameApp calls onLeave on the screen it leaves): the LAN session, the
     * groups, pools and stage atlases go.
     */
    @Override
    public void onLeave()
    {
        if (Channels.mode == 3)
            NetSession.close();

        Channels.farLayer.clear();
        Channels.mapLayer.clear();
        Channels.detailLayer.clear();
        Channels.groundLayer.clear();
        Channels.frontLayer.clear();
        Channels.items.clear();
        Channels.enemyRoles.clear();
        Channels.playerRoles.clear();
        Channels.bonusRoles.clear();
        Channels.gunItems.clear();
        Channels.enemyBullets.clear();
        Channels.playerBullets.clear();
        Channels.mines.clear();
        Channels.effects.clear();
        Channels.floatingTexts.clear();
        Channels.particles.clear();

        // Drops pooled objects so the next onShow() starts with empty pools.
        for (int i = 0; i < Channels.bulletPool.length; i++)
        {
            if (Channels.bulletPool[i] != null)
                Channels.bulletPool[i] = null;
        }

        for (int i = 0; i < Channels.buttonPool.length; i++)
        {
            if (Channels.buttonPool[i] != null)
                Channels.buttonPool[i] = null;
        }

        for (int i = 0; i < Channels.ammoPool.length; i++)
        {
            if (Channels.ammoPool[i] != null)
                Channels.ammoPool[i] = null;
        }

        for (int i = 0; i < Channels.fragmentPool.length; i++)
        {
            if (Channels.fragmentPool[i] != null)
                Channels.fragmentPool[i] = null;
        }

        for (int i = 0; i < Channels.effectPool.length; i++)
        {
            if (Channels.effectPool[i] != null)
                Channels.effectPool[i] = null;
        }

        // The stage atlases are per scene and loaded again in onShow().
        layerAtlas.dispose();

        bgAtlas.dispose();

        detailAtlas.dispose();

        layerAtlas = null;
        bgAtlas = null;
        detailAtlas = null;

        // overlay is null on devices that did not qualify in onShow.
        if (overlay != null)
            overlay.dispose();

        System.gc();

        GameController.log("dispose gameScene>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public void onResume()
    {
    }

    /**
     * Called by GameApp right after onShow; the HUD already holds the input, so there is no
     * fade-in to run.
     */
    @Override
    public void onEnter()
    {
    }

    /**
     * Per game: nothing is triggered yet (no god mode left from a round quit while it ran) and
     * the mode-4 clocks start now.
     */
    private void init()
    {
        Channels.godMode = false;
        lastLagCheckTime = System.currentTimeMillis();
        roundStartTime = lastLagCheckTime;
    }

    /**
     * The god-mode countdown ran out (StartTimerTask).
     */
    void endGodMode()
    {
        timer = null;
        // Clearing pendingDelay stops restoreTimer from restarting the countdown that just ended.
        pendingDelay = 0L;
        Channels.godMode = false;

        Role role = getMainRole();

        if (role != null)
            role.setGodMode(false, false);

        hud.setPanelMode(false);
    }

    public void refreshHud()
    {
        hud.refreshCounters();
    }

    /**
     * Retries the paid activation only while a purchase was awaited; the counters refresh in every
     * case.
     */
    @Override
    public void onPaySuccess()
    {
        if (awaitingPurchase)
        {
            activateGodMode(false);
        }

        awaitingPurchase = false;

        hud.refreshCounters();
    }

    @Override
    public void onPayFailed()
    {
        // Failure and cancel only end the wait; god mode stays off.
        awaitingPurchase = false;
    }

    @Override
    public void onPayCancel()
    {
        awaitingPurchase = false;
    }

    /**
     * Shared by the mode 4 lag roll, which stamps it at most every 10 s, and by stateLag, which
     * waits lagDelay from that stamp. init sets it when the scene is built.
     */
    public long lastLagCheckTime;

    /**
     * Set once in init; in mode 4, roles leave after the round at lives × 500 ms past this time.
     */
    public long roundStartTime;

    /**
     * Decodes one network message: the first int selects the command (10 to 15), and that command
     * reads the rest from the same stream. Ids outside that range are ignored. If the id cannot be
     * read, n stays 0 and nothing happens. The item and airdrop messages from spawnItems use
     * EnemyCommand and TargetCommand, which this switch handles under ids 11 and 12.
     */
    public void handleMessage(byte[] buffer, int length)
    {
        ByteArrayInputStream in = new ByteArrayInputStream(buffer, 0, length);
        DataInputStream dis = new DataInputStream(in);

        int n = 0;

        try
        {
            n = dis.readInt();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        SceneCommand command = null;

        switch (n)
        {
            case 10:
                command = new RoleCommand(GameScene.this);
                break;
            case 11:
                command = new EnemyCommand(GameScene.this);
                break;
            case 12:
                command = new TargetCommand(GameScene.this);
                break;
            case 13:
                command = new ItemCommand(GameScene.this);
                break;
            case 14:
                command = new MineCommand(GameScene.this);
                break;
            case 15:
                command = new BulletCommand(GameScene.this);
                break;
            default:
                break;
        }

        if (command != null)
        {
            command.read(dis);
        }
    }
}
