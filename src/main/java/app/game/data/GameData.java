/*
 * Copies the chosen equipment into Channels before a game. A trial in progress overrides the
 * equipped pistol, rifle or item.
 */
package app.game.data;

import app.game.Channels;
import app.game.GameProgress;
import app.game.actor.item.PartItem;
import app.game.core.GameController;

/**
 * The player of the next game, taken from the equipment with a trial item in place of the equipped
 * one of its kind, and the per-game flags cleared.
 */
public class GameData {
	public static void reset() {
		// An equipped role index outside the parts list leaves skin, team and armour as they were.
		if (Channels.equippedRole >= 0 && Channels.equippedRole < Channels.parts.size()) {
			PartItem role = Channels.parts.get(Channels.equippedRole);
			Channels.playerSkin = role.regionName;
			Channels.team = role.style;
			Channels.playerArmorId = role.variant;
		}
		// the role's own gun counts the pistols, then the rifles (Role.giveGun)
		int pistol = GameProgress.pistolTest.get() >= 0 ? GameProgress.pistolTest.get() : Channels.equippedPistol;
		int rifle = GameProgress.rifleTest.get() >= 0 ? GameProgress.rifleTest.get() : Channels.equippedRifle;
		// A rifle wins over a pistol. With 4 pistols, rifle 1 gives gun id 5, and with no rifle
		// the id is the pistol's own index.
		Channels.playerGunId = rifle >= 0 ? Channels.pistols.size() + rifle : pistol;
		Channels.playerSkillId = GameProgress.itemTest.get() >= 0 ? GameProgress.itemTest.get() : Channels.equippedItem;
		if (GameController.sdk != null) {
			String name = GameController.sdk.getUserName();
			if (name != null && name.length() > 0)
				Channels.playerName = name;
		}
		Channels.godMode = false;
	}
}
