/*
 * Runs one fighter per Role: GameScene calls update(scene) every game update for input, movement
 * and shooting, and refresh for the respawn countdown. update reads input into the move/jump/fire
 * fields from the HUD for the controlled role, or from AI.think for a computer role. move() then
 * applies it to the speeds and the stage paths, act() shoots and throws, and the input fields are
 * cleared for the next update. The role's x is its centre and y its feet, which draw, touches,
 * hits and the path checks all assume. Hits and falls lead to loseLife, which drops picked-up
 * guns, removes a role out of lives, and sets the countdown that refresh turns into a new spawn.
 */
package app.game.entity;

import app.game.Assets;
import app.game.Channels;
import app.game.GameScene;
import app.game.actor.item.GunItem;
import app.game.command.ItemCommand;
import app.game.command.MineCommand;
import app.game.core.AudioManager;
import app.game.core.Dimens;
import app.game.core.GameController;
import app.game.data.Roles;
import app.game.screen.FloatingText;
import app.game.screen.controls.HudController;
import app.game.ui.PathPoint;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fighter (or a practice target or tutorial object) on the stage's paths. Its position is the
 * centre of its feet. It walks, jumps (twice, three times with the triple-jump skill) and drops
 * through paths, falls, shoots the gun it holds and throws grenades. Hits take health and knock it
 * back; no health, or a fall below the map, costs a life, and it comes back from its spawn point
 * while lives are left. The player's role follows the HUD; any other human role its controller.
 */
public final class Role extends Group
{
    /**
     * Px per update taken off speedY each airborne update.
     */
    static final float GRAVITY = 0.6f;
    static final float JUMP = 12.5f;
    static final float WALK = 3.2f;
    static final int RESPAWN = 90;
    static final int EFFECT_TIME = 600;

    public String name;
    public final String skin;
    public boolean human;
    public boolean friendly;
    public boolean controlled;
    public int team;
    public int spawnX;
    public int spawnY;
    public int gunId;
    public int armorId;
    public int skillId;

    // 0 faces right, 2 left, as the effects and items use it
    public int facing;
    /**
     * Atomic counters shared with code that reads them by reference.
     */
    public final AtomicInteger lives = new AtomicInteger();
    public final AtomicInteger grenades = new AtomicInteger();
    /**
     * The same counter as grenades, not a second one.
     */
    public final AtomicInteger bombs = grenades;
    /**
     * 100 for a human after spawn, 1 for a target, so any hit that does damage takes a target
     * down.
     */
    public int health;
    public Gun gun;
    public final Protection shield = new Protection();
    public final Jetpack jetpack = new Jetpack();
    public final AI controller = new AI();
    public Role twin;
    public Label nameLabel;
    // true while the role drops into the stage after a spawn, until it lands
    public boolean droppingIn;

    private final Array<AtlasRegion> frames;
    private TextureRegion body;
    private GameScene scene;
    private boolean active;
    private float speedX;
    private float speedY;
    private PathPoint ground;
    /**
     * The path just dropped through, ignored by landing until the role is 20 px below it.
     */
    private PathPoint dropping;
    // the path the computer is climbing to
    private PathPoint climbTo;
    /**
     * Jumps since the last landing, checked against 2 or 3 in move.
     */
    private int jumps;
    /**
     * Updates until the next shot may be fired.
     */
    private int cooldown;
    /**
     * Updates until refresh brings the role back; 0 when no return is due.
     */
    private int respawn;
    /**
     * Updates left of invulnerability after a spawn, also used to make the role blink.
     */
    private int blink;
    private int speedTime;
    /**
     * speedTime and stealthTime both count down by one per update from EFFECT_TIME.
     */
    private int stealthTime;
    private boolean godMode;
    /**
     * Set when the HUD item has been used; cleared by setup.
     */
    private boolean skillUsed;
    /**
     * Counts controlled updates in a LAN battle so the state is sent every third one.
     */
    private int syncTick;

    // input for this update: from the HUD for the player, from the controller otherwise
    private int move;
    private boolean jump;
    private boolean fire;
    private boolean throwing;
    private boolean down;
    private boolean holdJump;
    // the computer's aim: the side it faces while it fights, -1 none
    private int aim = -1;

    public Role(TextureAtlas data, TextureAtlas skeleton, String name, Array<AtlasRegion> frames)
    {
        this(data, skeleton, name, frames, true);
    }

    private Role(TextureAtlas data, TextureAtlas skeleton, String name, Array<AtlasRegion> frames, boolean withTwin)
    {
        this.skin = name;
        this.frames = frames;
        this.name = name;
        // The picture falls back from the first walk frame to the data atlas and then the skeleton
        // atlas. With none found the role keeps its size and draws nothing.
        body = frames != null && frames.size > 0 ? frames.first() : data.findRegion(name);
        if (body == null && skeleton != null)
            body = skeleton.findRegion(name);
        if (body != null)
            setSize(body.getRegionWidth(), body.getRegionHeight());

        // the twin is the clone an "assist" item calls in; a clone's clone is a second instance,
        // whose own clone is the first again (only one of them can be active at a time)
        if (withTwin)
        {
            // The twins are built with withTwin false, so construction stops after two extra roles
            // and does not recurse forever.
            twin = new Role(data, skeleton, name, frames, false);
            twin.twin = new Role(data, skeleton, name, frames, false);
            twin.twin.twin = twin;
        }
    }

    /**
     * human: fights, moves and bleeds (false: a practice target or tutorial object); spawn x/y are
     * measured from the screen centre; gun -1 is none, skill -1 none.
     */
    public void setup(GameScene scene, boolean human, boolean friendly, int team, boolean controlled, String name,
            int spawnX, int spawnY, int gunId, int armorId, int skillId)
    {
        this.scene = scene;
        this.human = human;
        this.friendly = friendly;
        this.team = team;
        this.controlled = controlled;
        this.name = name;
        this.spawnX = spawnX;
        this.spawnY = spawnY;
        this.gunId = gunId;
        this.armorId = armorId;
        this.skillId = skillId;

        // A target gets 1 life and no grenades, a human 3 of each; skill 5 adds a life on top.
        lives.set(human ? 3 : 1);
        grenades.set(human ? 3 : 0);
        controller.mode = 0;
        godMode = false;
        speedTime = stealthTime = 0;
        shield.set(false, false);
        jetpack.setEnabled(false);
        skillUsed = false;
        respawn = 0;

        // equipped skills that last: an extra life and the jetpack
        if (skillId == 5)
            lives.set(lives.get() + 1);
        // Skill 6 gives a full jetpack for the whole setup, not a one-time use.
        if (skillId == 6)
            jetpack.setEnabled(true);

        // The label is made once, so its colour follows friendly as it was on the first setup.
        if (nameLabel == null)
        {
            nameLabel = new Label(name, new Label.LabelStyle(Assets.getInstance().font, friendly ? Color.GREEN : Color.RED));
            addActor(nameLabel);
        }
        nameLabel.setText(name);
        // The label sits centred over the role's x, 4 px above its height.
        nameLabel.setPosition(-nameLabel.getTextBounds().width / 2, getHeight() + 4);
        nameLabel.setVisible(human && name.length() > 0);

        // spawn runs before place, so the role's state is reset before it is put on its spawn
        // point.
        spawn();
        // Spawn offsets are scaled and measured from the screen centre: spawnX -300 puts the role
        // left of the middle.
        place(Channels.screenWidth / 2 + Dimens.scaleX(spawnX), Channels.screenHeight / 2 + Dimens.scaleY(spawnY));
    }

    private void spawn()
    {
        giveGun(true, gunId);
        // Health and blink are only reset here, on each spawn, not by setup alone.
        health = human ? 100 : 1;
        speedX = speedY = 0;
        ground = null;
        dropping = null;
        jumps = 0;
        // A human falls in until land clears droppingIn.
        droppingIn = human;
        // 90 updates of invulnerability and blinking for a human.
        blink = human ? 90 : 0;
        active = true;
        setVisible(true);
    }

    /**
     * Puts the role's feet on (x, y).
     */
    public void place(float x, float y)
    {
        setPosition(x, y);
    }

    public void placeAt(float x, float y)
    {
        place(x, y);
    }

    public void setDirection(int direction)
    {
        facing = direction;
    }

    /**
     * 2 makes the role a target that one hit takes down (a role set up as not human stands still).
     */
    public void setBehavior(int behavior)
    {
        if (behavior == 2)
            health = 1;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
        setVisible(active);
    }

    /**
     * giveGun(true, id) arms the role with its own gun, id counting the pistols then the rifles;
     * giveGun(false, i) hands it rifle i of the catalog with one load of bullets, and the role goes
     * back to its own gun when they are used up.
     */
    public void giveGun(boolean own, int id)
    {
        // id -1 leaves a Gun with no item and 0 bullets, so act never shoots.
        if (id < 0)
        {
            gun = new Gun(null, true);
            return;
        }
        if (own)
        {
            // Own guns count pistols first: with 4 pistols, id 5 is rifle 1.
            boolean pistol = id < Channels.pistols.size();
            gun = new Gun(pistol ? Channels.pistols.get(id) : Channels.rifles.get(id - Channels.pistols.size()), true);
        }
        else
        {
            gun = new Gun(Channels.rifles.get(id), false);
        }
    }

    /**
     * Picks up a dropped gun lying at (x, y): the mine there is used up and the role, standing at
     * (roleX, roleY), takes the gun.
     */
    public void collect(float x, float y, float roleX, float roleY, int gunId)
    {
        for (int i = 0; i < Channels.mines.getChildren().size; i++)
        {
            Mine mine = (Mine)Channels.mines.getChildren().get(i);
            // The mine is found by exact position, so the coordinates passed must be the mine's
            // own getX and getY.
            if (mine.getType() == 4 && mine.isActive() && mine.getX() == x && mine.getY() == y)
                mine.setActive(false);
        }

        Channels.effects.addActor(Effect.create("disappear", x, y, facing));
        giveGun(false, gunId);

        // Only the role on this device shows the gun's name, 60 scaled px above the role.
        if (controlled)
            Channels.floatingTexts.addActor(new FloatingText(gun.item.name, roleX, roleY + Dimens.scaleY(60f)));
    }

    /**
     * A hit from a bullet or blast travelling toward facing: knock is the push in px per update,
     * damage the health taken before armour and protection.
     */
    public void hit(float knock, int damage, int facing, GunItem weapon)
    {
        // A role that is out, or waiting to come back, ignores hits.
        if (!active || respawn > 0)
            return;

        // The push always applies, even in god mode or while blinking; only the damage below is
        // skipped.
        speedX += facing == 2 ? -knock * 2f : knock * 2f;
        // A strong hit (knock 2 or more) on the ground also lifts the role, at 1.5 times the
        // knock.
        if (knock >= 2f && ground != null)
        {
            speedY = knock * 1.5f;
            ground = null;
        }

        if (godMode || blink > 0)
            return;

        // Armour takes 10% per level, up to 50% at level 5; the shield halves the rest. Damage 40
        // with armour 3 and a shield gives 40 × 0.7 / 2 = 14.
        float taken = damage * (1f - Math.min(armorId, 5) * 0.1f);
        if (shield.on)
            taken /= 2f;
        // Every damaging hit takes at least 1 health.
        health -= Math.max(1, Math.round(taken));

        if (health <= 0)
            loseLife();
    }

    private void loseLife()
    {
        // Lives never go below 0, even if loseLife runs again.
        lives.set(Math.max(0, lives.get() - 1));

        // a picked-up gun with bullets left stays behind for the other side
        if (gun.item != null && !gun.own && gun.bullets > 0 && getY() > 0)
        {
            // The gun is dropped 10 px above the role with its owner's side, so Mine blasts and
            // pick-ups can tell sides apart.
            Mine mine = Mine.dropGun(scene, gun.item.id, getX(), getY() + 10, friendly);
            // Mode 3 is the LAN battle; only the role on this device reports its own drop.
            if (Channels.mode == 3 && controlled)
                GameController.network.send(new MineCommand(mine));
        }

        Channels.effects.addActor(Effect.create("disappear", getX(), getY(), facing));
        active = false;
        setVisible(false);
        nameLabel.setVisible(false);
        // Only a human with lives left gets the 90-update countdown; a target stays down.
        respawn = lives.get() > 0 && human ? RESPAWN : 0;

        // the player down to the last life: the god-mode button alerts and the popup offers it
        if (this == scene.player && lives.get() == 1 && scene.tutorial == null)
        {
            scene.showAlert(true);
            scene.showWarning(true);
            scene.openLastLifePopup();
        }

        // out for good: off the stage, so an emptied side ends the round and the camera
        // follows those still fighting
        if (lives.get() == 0)
            remove();
    }

    /**
     * Leaves the game for good (a player who quits an online battle).
     */
    public void leave()
    {
        lives.set(0);
        respawn = 0;
        Channels.effects.addActor(Effect.create("disappear", getX(), getY(), facing));
        setActive(false);
        nameLabel.setVisible(false);
        remove();
    }

    /**
     * Called each update of a running round for every role, on or off: counts down the way back
     * after a lost life.
     */
    public void refresh()
    {
        // Counts down once per update. At 0 the role respawns at its spawn x, half a screen above
        // the top, and falls in.
        if (respawn > 0 && --respawn == 0)
        {
            spawn();
            place(Channels.screenWidth / 2 + Dimens.scaleX(spawnX), Channels.screenHeight * 1.5f);
            nameLabel.setVisible(name.length() > 0);
        }
    }

    /**
     * The box of this role touches the box of actor a (items and dropped guns).
     */
    public boolean touches(Actor a)
    {
        // The role's x is its centre but a's is its left edge, hence the half widths on one side
        // only.
        return getX() - getWidth() / 2 < a.getX() + a.getWidth() && getX() + getWidth() / 2 > a.getX()
                && getY() < a.getY() + a.getHeight() && getY() + getHeight() > a.getY();
    }

    /**
     * The boxes of the two roles overlap, this one grown by margin px on each side.
     */
    public boolean hits(Role other, int margin)
    {
        // margin widens the role on both axes: sideways against the half widths, and above and
        // below its box.
        return Math.abs(getX() - other.getX()) < (getWidth() + other.getWidth()) / 2 + margin
                && getY() - margin < other.getY() + other.getHeight() && getY() + getHeight() + margin > other.getY();
    }

    /**
     * The clone takes the caller's look, gun and place, with one life.
     */
    public void copyFrom(Role role)
    {
        // The clone appears 30 px ahead of the caller, in the direction it faces, and 20 px
        // higher.
        place(role.getX() + (role.facing == 2 ? -30f : 30f), role.getY() + 20f);
        facing = role.facing;
        // A new Gun sharing the item, with the caller's bullet count copied after the constructor
        // refilled it.
        gun = new Gun(role.gun.item, role.gun.own);
        gun.bullets = role.gun.bullets;
        lives.set(1);
        grenades.set(0);
        Channels.effects.addActor(Effect.create("disappear", getX(), getY(), facing));
    }

    /**
     * type 3 item: moves twice as fast for a while.
     */
    public void setSpeedBoost(boolean on)
    {
        speedTime = on ? EFFECT_TIME : 0;
    }

    /**
     * type 4 item: hidden from computer roles for a while, drawn faint.
     */
    public void setStealth(boolean on)
    {
        stealthTime = on ? EFFECT_TIME : 0;
    }

    /**
     * God mode: no damage and no bullet runs out; heal also fills health up.
     */
    public void setGodMode(boolean on, boolean heal)
    {
        godMode = on;
        if (on && heal)
            health = 100;
    }

    public boolean isGodMode()
    {
        return godMode;
    }

    public boolean isHidden()
    {
        return stealthTime > 0;
    }

    /**
     * The LAN session's state for the local player: {peer index}. The host (peer 0) keeps its
     * team and starts on the left; the peer takes the other team and starts on the right.
     */
    public void applyNetState(int[] state)
    {
        // Peer 0 keeps its team; any other peer flips team between 0 and 1.
        if (state[0] != 0)
            team = 1 - team;
        // The host starts 300 scaled px left of the centre, a peer 300 to the right, at the
        // existing spawnY.
        spawnX = state[0] == 0 ? -300 : 300;
        place(Channels.screenWidth / 2 + Dimens.scaleX(spawnX), Channels.screenHeight / 2 + Dimens.scaleY(spawnY));
    }

    /**
     * Applies what a peer reports of its own role.
     */
    public void applyRemote(float x, float y, int facing, int lives, int grenades, int health)
    {
        place(x, y);
        this.facing = facing;
        this.lives.set(lives);
        this.grenades.set(grenades);
        this.health = health;
        // A peer that reports no lives left is taken off the stage here.
        if (lives <= 0 && active)
            leave();
    }

    public void update(GameScene scene)
    {
        this.scene = scene;

        // Timers run for every role, even targets and remote roles, before those return below.
        if (blink > 0)
            blink--;
        if (speedTime > 0)
            speedTime--;
        if (stealthTime > 0)
            stealthTime--;
        shield.tick();
        if (cooldown > 0)
            cooldown--;

        // A role set up as not human only ticks its timers and never moves.
        if (!human)
            return;

        // a remote role in a LAN battle is moved by its peer's reports
        if (controller.remote)
            return;

        // Exactly one input source per update: the HUD for the controlled role, the AI otherwise.
        if (controlled)
            readHud(scene);
        else
            controller.think(this);

        // move runs before act, so a shot uses the facing and position of this update.
        move();
        act();

        // Every third update of the controlled role in a LAN battle, its state goes to the peer.
        if (controlled && Channels.mode == 3 && ++syncTick % 3 == 0)
            GameController.network.send(new ItemCommand(this));

        // Inputs are one-update events; clearing them keeps a held button or AI decision from
        // carrying over unless it is read again.
        move = 0;
        jump = fire = throwing = down = holdJump = false;
        aim = -1;
    }

    private void readHud(GameScene scene)
    {
        HudController hud = scene.hud.controller;
        float knob = hud.joystick.getKnobPercentX();

        // A dead zone of 30% stops small stick drift from walking the role.
        if (knob > 0.3f)
            move = 1;
        else if (knob < -0.3f)
            move = -1;
        // Pushing the stick more than 60% down asks to drop through the path.
        down = hud.joystick.getKnobPercentY() < -0.6f;
        if (move != 0 || down)
            scene.moved = true;

        // The jump button jumps anywhere; the stick jumps only from the ground, so holding it up
        // does not spend air jumps. Either one held counts as holdJump for the jetpack.
        jump = hud.skillBar.thirdSkill.wasPressed() || hud.joystick.getKnobPercentY() > 0.6f && ground != null;
        holdJump = hud.skillBar.thirdSkill.isDown() || hud.joystick.getKnobPercentY() > 0.6f;
        // Only the primary button marks scene.fired; the second skill fires without setting it.
        fire = !hud.primaryButton.locked && hud.primaryButton.isDown();
        if (fire)
            scene.fired = true;
        fire |= hud.skillBar.secondSkill.isDown();
        // A locked button gives no input.
        throwing = !hud.secondaryButton.locked && hud.secondaryButton.wasPressed();

        // run: a burst of speed
        if (hud.skillBar.firstSkill.wasPressed())
            speedTime = Math.max(speedTime, 30);
        // Tapping or activating the app icon uses the equipped item.
        if (hud.skillBar.appIcon.wasTapped() || hud.skillBar.appIcon.wasActivated())
            useSkill();
    }

    /**
     * The equipped item used from the HUD, once a life: shield, speed, stealth or a called-in
     * teammate.
     */
    private void useSkill()
    {
        // Ids below 2 and the lasting skills 5, 6 and 8 have nothing to use here; they act through
        // setup and move.
        if (skillUsed || skillId < 2 || skillId == 5 || skillId == 6 || skillId == 8)
            return;

        // Set before the switch, so the item counts as used even when the id matches no case.
        skillUsed = true;
        switch (skillId)
        {
            case 2:
                shield.set(true, true);
                break;
            case 3:
                setSpeedBoost(true);
                break;
            case 4:
                setStealth(true);
                break;
            case 7:
                scene.duplicateRole(this);
                break;
            default:
                break;
        }
    }

    private void move()
    {
        // Gun mobility and the speed boost scale the walk: 3.2 px with mobility 0.8 and a boost
        // gives 3.2 × 0.8 × 2 = 5.12.
        float speed = WALK * (gun.item != null ? gun.item.mobility : 1f) * (speedTime > 0 ? 2f : 1f);

        // On the ground speedX moves halfway to the walking speed each update, in the air only
        // 15%.
        if (move != 0)
        {
            facing = move > 0 ? 0 : 2;
            // walking steers the role but never cancels a knock-back at once
            speedX += (move * speed - speedX) * (ground != null ? 0.5f : 0.15f);
        }
        else
        {
            // No input: ground friction keeps 60% of the speed per update, the air 97%.
            speedX *= ground != null ? 0.6f : 0.97f;
        }

        // Two jumps, or three with skill 8; land resets the count.
        if (jump && (jumps < (skillId == 8 ? 3 : 2)))
        {
            speedY = JUMP;
            jumps++;
            ground = null;
        }
        else if (jetpack.enabled && holdJump && ground == null && speedY < 2f && jetpack.fuel > 0)
        {
            // The jetpack lifts at 4 px per update only when no jump was taken this update, in the
            // air and not rising fast. 10 fuel per update lets a full tank lift for 100 updates.
            speedY = Math.max(speedY, 4f);
            jetpack.fuel -= 10;
        }

        // The lowest path can never be dropped through, so a role cannot fall off the map this
        // way.
        if (down && ground != null && ground.getY() > lowestPath(scene))
        {
            // dropping is handed to pathCrossed so the role does not land straight back on the
            // path it left.
            dropping = ground;
            ground = null;
        }

        // oldY is the height before the fall, so pathCrossed can see the path crossed in between.
        float oldY = getY();
        // the ends of the stage's paths are walls (GameScene.minLeft, maxRight)
        setX(MathUtils.clamp(getX() + speedX, scene.minLeft + getWidth() / 2, scene.maxRight - getWidth() / 2));

        // On a path the role follows its height; leaving either end makes it fall.
        if (ground != null)
        {
            // walked off the end of the path
            if (getX() < ground.getLeft() || getX() > ground.getRight())
                ground = null;
            else
                setY(ground.getY());
        }

        if (ground == null)
        {
            // Gravity only acts in the air, 0.6 px per update per update.
            speedY -= GRAVITY;
            translate(0f, speedY);

            // Only a falling role lands; one rising through a path passes it.
            if (speedY <= 0f)
            {
                PathPoint p = scene.midLayer.pathCrossed(getX(), oldY, getY(), dropping);
                if (p != null)
                    land(p);
            }
            // Past 20 px below the dropped path it can be landed on again.
            if (dropping != null && getY() < dropping.getY() - 20)
                dropping = null;
        }

        // On the ground the jetpack refills 5 per update up to 1000, so an empty tank fills in 200
        // updates.
        if (jetpack.enabled && ground != null && jetpack.fuel < 1000)
            jetpack.fuel += 5;

        // fell below the map
        if (getY() < lowestPath(scene) - Channels.screenHeight / 2)
            loseLife();
    }

    private static int lowestPath(GameScene scene)
    {
        // With no paths this gives Integer.MAX_VALUE.
        int y = Integer.MAX_VALUE;
        for (int i = 0; i < scene.midLayer.getPathCount(); i++)
            y = Math.min(y, scene.midLayer.getPath(i).getY());
        return y;
    }

    private void land(PathPoint p)
    {
        // Landing snaps the feet to the path, stops the fall, gives back the jumps and ends the
        // drop-in after a spawn.
        ground = p;
        setY(p.getY());
        speedY = 0f;
        jumps = 0;
        droppingIn = false;
    }

    private void act()
    {
        if (!active)
            return;

        // The AI's aim overrides the facing it got from walking, so a computer role can back away
        // and still shoot at its target.
        if (aim >= 0)
            facing = aim;
        // The cooldown from the last shot blocks firing; no gun item means no shot.
        if (fire && cooldown <= 0 && gun.item != null)
            shoot();

        // Grenades are counted down before the throw, and only the controlled role reports its own
        // throw in a LAN battle.
        if (throwing && grenades.get() > 0)
        {
            grenades.set(grenades.get() - 1);
            Mine mine = Mine.throwGrenade(scene, this);
            if (Channels.mode == 3 && controlled)
                GameController.network.send(new MineCommand(mine));
        }
    }

    private void shoot()
    {
        GunItem item = gun.item;
        // God mode halves the wait between shots, at least 1: interval 9 becomes 4.
        cooldown = godMode ? Math.max(1, item.fireInterval / 2) : item.fireInterval;

        // The bullets start at the body's edge; the muzzle used for the flash lies half a gun
        // further out.
        float side = facing == 2 ? -1f : 1f;
        float muzzleX = getX() + side * (getWidth() / 2 + item.getWidth() / 2);
        // 55% up the body, just above the gun drawn at 45%.
        float muzzleY = getY() + getHeight() * 0.55f;

        // shotguns (bullet type 3) fire a spread of three; shots start at the body's edge so a
        // target at arm's length is not passed over
        int count = item.bulletType == 3 ? 3 : 1;
        // The spread values run from -(count/2)×1.5 up: -1.5, 0 and 1.5 for a shotgun, 0 for a
        // single shot.
        for (int i = 0; i < count; i++)
            Bullet.fire(this, item, getX() + side * getWidth() / 2, muzzleY, facing, (i - count / 2) * 1.5f);

        // The sound is looked up by the gun's regionName with ".mp3" appended.
        Button.flash(muzzleX, muzzleY);
        AudioManager.playSound((Sound)Channels.sounds.get(item.regionName + ".mp3"));
        Ammo.eject(getX(), muzzleY, facing);

        // the recoil pushes the shooter back a little
        speedX -= side * item.recoil * 2f;

        // God mode never uses bullets.
        if (!godMode)
        {
            gun.bullets--;
            if (gun.bullets <= 0)
            {
                if (gun.own)
                {
                    // the own gun reloads its clip after the last shot
                    gun.bullets = item.ammo;
                    // Reloading also blocks firing for 60 updates.
                    cooldown = 60;
                }
                else
                {
                    // the empty gun is thrown away behind the role
                    GunItem empty = new GunItem(item);
                    // The empty gun is dropped facing the other way, behind the role, before the
                    // own gun is given back.
                    empty.drop(getX(), muzzleY, facing == 2 ? 0 : 2);
                    Channels.gunItems.addActor(empty);
                    giveGun(true, gunId);
                }
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        if (body == null)
            return;

        // blinks while it may not be hurt after a spawn; faint while hidden
        if (blink > 0 && blink / 4 % 2 == 1)
            return;
        // A hidden role is drawn at 40% alpha.
        float alpha = stealthTime > 0 ? 0.4f : 1f;

        TextureRegion frame = body;
        // Walking on the ground steps through the frames by x, one frame every 12 px; standing,
        // falling or sliding shows the body.
        if (frames != null && frames.size > 1 && Math.abs(speedX) > 0.5f && ground != null)
            frame = frames.get((int)Math.abs(getX() / 12f) % frames.size);

        // The batch colour carries the alpha for the body, gun, shield and jetpack.
        batch.setColor(1f, 1f, 1f, alpha * parentAlpha);
        float w = getWidth();
        // The role's x is its centre: facing left draws a negative width from the right edge to
        // mirror it.
        if (facing == 2)
            batch.draw(frame, getX() + w / 2, getY(), -w, getHeight());
        else
            batch.draw(frame, getX() - w / 2, getY(), w, getHeight());

        if (gun != null && gun.item != null && gun.item.region != null)
        {
            TextureRegion g = gun.item.region;
            // The gun is centred on the front edge of the body and mirrored with the role.
            float gx = getX() + (facing == 2 ? -w / 2 - g.getRegionWidth() / 2f : w / 2 - g.getRegionWidth() / 2f);
            float gy = getY() + getHeight() * 0.45f;
            if (facing == 2)
                batch.draw(g, gx + g.getRegionWidth(), gy, -g.getRegionWidth(), g.getRegionHeight());
            else
                batch.draw(g, gx, gy, g.getRegionWidth(), g.getRegionHeight());
        }

        TextureRegion extra = shield.on ? Roles.roleAtlas.findRegion("shield") : null;
        if (extra != null)
            batch.draw(extra, getX() - extra.getRegionWidth() / 2f, getY() + getHeight() / 2 - extra.getRegionHeight() / 2f);
        // The jetpack sits a quarter width toward the role's back, opposite the facing.
        extra = jetpack.enabled ? Roles.roleAtlas.findRegion("jetpack") : null;
        if (extra != null)
            batch.draw(extra, getX() - (facing == 2 ? -w / 4 : w / 4) - extra.getRegionWidth() / 2f, getY() + getHeight() / 3);
        // Resets the colour so the alpha does not carry over to later drawing.
        batch.setColor(Color.WHITE);

        // Draws the children, the name label among them.
        super.draw(batch, parentAlpha);
    }

    /**
     * The gun a role holds: a catalog gun and its bullets left. own guns come back after a life is
     * lost; picked-up ones are used up.
     */
    public static final class Gun
    {
        public final GunItem item;
        public final boolean own;
        /**
         * Bullets left in this gun; the constructor fills a full load from item.ammo, 0 with no
         * item.
         */
        public float bullets;

        Gun(GunItem item, boolean own)
        {
            this.item = item;
            this.own = own;
            bullets = item == null ? 0 : item.ammo;
        }
    }

    /**
     * The shield item (type 2): halves the damage taken, for a while when timed.
     */
    public static final class Protection
    {
        boolean on;
        int time;

        public void set(boolean on, boolean timed)
        {
            this.on = on;
            // An untimed shield keeps time at 0, so tick never turns it off.
            time = on && timed ? EFFECT_TIME : 0;
        }

        void tick()
        {
            // Turns the shield off on the update its timer reaches 0.
            if (time > 0 && --time == 0)
                on = false;
        }
    }

    /**
     * The jetpack (item type 6, skill 6): holding jump after the last jump lifts the role while
     * there is fuel; fuel refills on the ground.
     */
    public static final class Jetpack
    {
        boolean enabled;
        int fuel;

        public void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
            // Enabling fills the tank to 1000; disabling empties it.
            fuel = enabled ? 1000 : 0;
        }
    }

    /**
     * The computer's control of a role. Mode 0 fights fully; mode 1 (the tutorial's enemies) aims
     * slower and throws no grenades. A remote role of a LAN battle is not driven here.
     */
    public static final class AI
    {
        /**
         * Reset to 0 by Role.setup, so setMode must be called after it.
         */
        int mode;
        boolean remote;
        /**
         * Updates to hold fire after a shot before the next burst.
         */
        private int wait;

        public void setMode(int mode)
        {
            this.mode = mode;
        }

        public void setRemote(boolean remote)
        {
            this.remote = remote;
        }

        void think(Role role)
        {
            // No target left means no input this update, so the role stands still.
            Role target = nearest(role);
            if (target == null)
                return;

            float dx = target.getX() - role.getX();
            float dy = target.getY() - role.getY();
            // How far the computer shoots: 380 scaled px, or 260 in mode 1.
            float reach = Dimens.scaleX(mode == 1 ? 260f : 380f);

            // Always faces its target, whatever way it walks.
            role.aim = dx < 0 ? 2 : 0;

            // keeps its distance on the same level: closes in from afar, backs off when too near
            if (Math.abs(dx) > reach * 0.6f || Math.abs(dy) > 40f)
                role.move = dx < 0 ? -1 : 1;
            else if (Math.abs(dx) < Dimens.scaleX(110f))
                role.move = dx < 0 ? 1 : -1;

            // A target more than 60 px above makes it climb; otherwise on a path it checks the
            // edge ahead.
            if (dy > 60f)
                climb(role, target);
            else if (role.ground != null)
            {
                // no walking off a path unless the target is below
                float next = role.getX() + role.move * 30f;
                // Looks 30 px ahead and stops at the end of the path unless the target is more
                // than 40 px below.
                if (dy > -40f && (next < role.ground.getLeft() || next > role.ground.getRight()))
                    role.move = 0;
                // With the target more than 60 px below and close sideways, it drops through now
                // and then, when random(0, 30) returns 0.
                if (dy < -60f && Math.abs(dx) < 150f && GameController.random(0, 30) == 0)
                    role.down = true;
            }

            // Fires when the target is on about the same level and in reach; wait adds a random
            // pause after a shot, longer in mode 1.
            if (Math.abs(dy) < 50f && Math.abs(dx) < reach)
            {
                if (wait > 0)
                    wait--;
                else
                {
                    role.fire = true;
                    // The pause is chosen as the gun is about to be ready again, so it delays the
                    // next shot.
                    if (role.cooldown <= 1)
                        wait = GameController.random(0, mode == 1 ? 40 : 15);
                }
            }

            // Only mode 0 throws grenades, close by and at random when random(0, 400) returns 0.
            if (mode == 0 && Math.abs(dx) < 250f && Math.abs(dy) < 80f && GameController.random(0, 400) == 0)
                role.throwing = true;
        }

        /**
         * Heads for the path above that is nearest the target, jumps once under it and again
         * at the top of the jump.
         */
        private static void climb(Role role, Role target)
        {
            if (role.ground == null)
            {
                // In the air it takes the second jump as the first one nears its top (speedY below
                // 1) while still under the target path.
                if (role.speedY < 1f && role.climbTo != null && role.getY() < role.climbTo.getY() + 10f)
                    role.jump = true;
                // Steers to stay 15 px inside climbTo's ends; with no path to climb to it stops
                // walking.
                role.move = role.climbTo == null ? 0 : role.getX() < role.climbTo.getLeft() + 15 ? 1 : role.getX() > role.climbTo.getRight() - 15 ? -1 : 0;
                return;
            }

            PathPoint best = null;
            for (int i = 0; i < role.scene.midLayer.getPathCount(); i++)
            {
                PathPoint p = role.scene.midLayer.getPath(i);
                // Only paths 20 to 240 px above the current path count; of those it takes the one
                // nearest the target sideways.
                int rise = p.getY() - role.ground.getY();
                if (rise > 20 && rise <= 240 && (best == null || far(p, target.getX()) < far(best, target.getX())))
                    best = p;
            }
            // climbTo is kept for the airborne steps above; null means nothing within reach, so no
            // climb.
            role.climbTo = best;
            if (best == null)
                return;

            // The jump point is the target's x moved 20 px inside the path's ends; within 15 px of
            // it the role jumps.
            float x = Math.max(best.getLeft() + 20, Math.min(best.getRight() - 20, target.getX()));
            if (Math.abs(x - role.getX()) > 15f)
                role.move = x < role.getX() ? -1 : 1;
            else
                role.jump = true;
        }

        private static float far(PathPoint p, float x)
        {
            // 0 when x lies over the path, else the gap to the nearer end: for a path from 100 to
            // 300, x 350 gives 50.
            return x < p.getLeft() ? p.getLeft() - x : x > p.getRight() ? x - p.getRight() : 0f;
        }

        private static Role nearest(Role role)
        {
            // A friendly role looks among the enemy roles, any other among the player's.
            Group group = role.friendly ? Channels.enemyRoles : Channels.playerRoles;
            Role best = null;
            float distance = Float.MAX_VALUE;

            for (int i = 0; i < group.getChildren().size; i++)
            {
                Role other = (Role)group.getChildren().get(i);
                // Roles out, hidden by stealth or out of lives are never targets.
                if (!other.isActive() || other.isHidden() || other.lives.get() <= 0)
                    continue;

                // Distance is measured as |dx| + |dy|.
                float d = Math.abs(other.getX() - role.getX()) + Math.abs(other.getY() - role.getY());
                if (d < distance)
                {
                    distance = d;
                    best = other;
                }
            }
            return best;
        }
    }
}
