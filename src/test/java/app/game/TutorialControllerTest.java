/*
 * Plays the tutorial level from a first start. Saved settings switch the tutorial on, and the same
 * taps as in GameSceneTest open the level. Each step is then completed in turn: tapping the
 * highlighted skill, walking into objects, shooting targets, taking the pickup, then using the
 * joystick and the fire button, until the last wave falls and the intro reports a win. Progress is
 * checked through the scene's groups and the HUD's touchable and highlighted flags, and
 * GameSceneTest's restore puts the statics and saves back afterwards.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.game.config.Progress;
import app.game.entity.Role;
import app.game.hub.LevelSelectScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

/** The tutorial level, played through its steps on the HUD, to the intro. */
@RunWith(GdxRobolectricTestRunner.class)
public class TutorialControllerTest {
	/** The player walks into each object role, one step each. */
	static void reach(Device d, GameScene g) {
		Role o = (Role) Channels.bonusRoles.getChildren().get(0);
		// Placing the player on the object and running three frames is enough for the scene to
		// take it.
		g.player.place(o.getX(), o.getY());
		d.frames(3);
		assertEquals(null, o.getParent()); // taken; the next step's object shows
	}

	static void shootDown(Device d, GameScene g, Group targets) {
		// toArray copies the children first, because a killed role may leave the group while it is
		// being walked.
		for (Actor a : targets.getChildren().toArray()) GameSceneTest.kill(d, (Role) a);
		d.frames(3);
	}

	@After
	public void restore() {
		new GameSceneTest().restore();
	}

	@Test
	public void tutorialRunsItsStepsToTheIntro() {
		Device d = Device.start().settle();
		Settings.tutorial = true; // statics and saves outlive a test: a first play
		Settings.tutorialDone = false;
		Channels.unlockedLevels = Channels.selectedLevel = 1;
		SaveManager.saveSettings();
		SaveManager.saveProgress();
		d.tap(390, 50).settle().tap(638, 51).settle();
		GameScene g = (GameScene) d.app().getScreen();
		assertNotNull(g.tutorial);
		assertEquals(0, Channels.enemyRoles.getChildren().size);
		assertTrue(g.hud.skillBar.firstSkill.highlighted);
		// getAndSet keeps the old count, which is put back once the buy has been shown to place
		// nothing.
		int lives = g.player.lives.getAndSet(0); // an item bought with no player left is not placed
		g.buyRandomItem();
		assertEquals(0, Channels.items.getChildren().size);
		g.player.lives.set(lives);

		d.tap(g.hud.skillBar.appIcon).frames(2); // step 0: the role skill
		d.tap(g.hud.skillBar.thirdSkill).frames(2); // 1: jump
		assertEquals(1, Channels.bonusRoles.getChildren().size);
		reach(d, g); // 2..4: the objects
		reach(d, g);
		reach(d, g);
		assertEquals(1, Channels.enemyRoles.getChildren().size); // 5: shoot the target
		d.tap(g.hud.skillBar.secondSkill);
		shootDown(d, g, Channels.enemyRoles);
		assertTrue(g.hud.skillBar.secondSkill.highlighted); // 6: run to the target
		d.tap(g.hud.skillBar.firstSkill);
		shootDown(d, g, Channels.enemyRoles);
		assertEquals(1, Channels.items.getChildren().size); // 7: the pickup
		Actor item = Channels.items.getChildren().get(0);
		g.player.setPosition(item.getX(), item.getY());
		d.frames(3);
		assertEquals(0, Channels.items.getChildren().size);

		// 8: the joystick, then 9 waits for the fire button, not the shoot skill used before
		assertEquals(Touchable.enabled, g.hud.joystick.getTouchable());
		GameSceneTest.touch(true, 90, 150);
		Gdx.input.getInputProcessor().touchDragged(150, 480 - 150, 0);
		d.frames(5);
		GameSceneTest.touch(false, 150, 150);
		d.frames(5);
		assertEquals(Touchable.enabled, g.hud.fireButton.getTouchable());
		// After the drag the joystick is disabled and only the fire button takes touches; that is
		// how step 9 waits for it.
		assertEquals(Touchable.disabled, g.hud.joystick.getTouchable());
		GameSceneTest.touch(true, 720, 70);
		d.frames(3);
		GameSceneTest.touch(false, 720, 70);
		d.frames(110); // 10: the enemies come after a while
		assertEquals(3, Channels.enemyRoles.getChildren().size);
		// God mode for the last wave, so the three enemies cannot end the round first.
		g.player.setGodMode(true, true);
		shootDown(d, g, Channels.enemyRoles);
		d.frames(3);

		assertTrue(g.intro.won);
		// Winning clears Progress.tutorial and marks the tutorial done in the settings.
		assertTrue(!Progress.tutorial && Settings.tutorialDone);
		d.tap(g.intro.nextButton).settle();
		assertTrue(d.app().getScreen() instanceof LevelSelectScreen);
	}
}
