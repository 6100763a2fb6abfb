/*
 * Keeps player progress in static fields and persists each group under its own libGDX Preferences
 * name. The groups are currencies, owned weapons, items and roles with trial times, equipped
 * slots, gift flags and a paid flag. Every save clears its store, writes its values and flushes,
 * so a save replaces the whole store. The ownership and equipment loaders only overwrite entries
 * whose key exists and otherwise keep what is in memory. The grant methods change ownership or
 * currency and then call the matching saves.
 */
package app.game;

import app.game.data.Flags;
import app.game.data.Items;
import app.game.data.Roles;
import app.game.core.GameController;
import app.game.Wallet;

import com.badlogic.gdx.Preferences;

public final class GameProgress {
	
	public static boolean giftOne,giftTwo,giftThree,giftFour;
	public static Wallet diamondStore=new Wallet();
	public static Wallet coinStore=new Wallet();
	
	/**
	 * Trial indices for rifle, pistol and item, saved together under WEAPON_TEST. -1 is what
	 * resetWeaponTest writes and what loading yields for an absent key.
	 */
	public static Wallet rifleTest=new Wallet((byte)0);
	public static Wallet pistolTest=new Wallet((byte)0);
	public static Wallet itemTest=new Wallet((byte)0);
	
	public static void unlockStage(){
		Settings.stageUnlocked=true;
		SaveManager.prepare();
		// Loading first matters: saveRifleData clears the store and rewrites the whole array, so
		// saving unloaded defaults would drop rifles already stored.
		loadRifleData();
		Flags.rifleOwned[0]=true;
		saveRifleData();
		GameController.platform.showInfo("\t\u5173\u5361\u89e3\u9501\u6210\u529f;\u83b7\u5f97\u6b66\u5668INGRAM MAC-10");
	}
	
	public static void addDiamonds(int num){
		// num becomes the new total rather than being added, so callers pass the current total
		// plus the gain, as grantStarterPack does with diamondStore.get()+300.
		diamondStore.set(num);
		Preferences prf=SaveManager.getPrefs(SaveManager.diamondPrefs);
		prf.clear();
		prf.putInteger("diamondNum",diamondStore.get());
		prf.flush();
	}
	
	public static void addCoins(int num){
		coinStore.set(num);
		Preferences prf=SaveManager.getPrefs(SaveManager.coinPrefs);
		prf.clear();
		prf.putInteger("coinNum",coinStore.get());
		prf.flush();
	}
	
	public static void loadDiamonds(){
		Preferences prf=SaveManager.getPrefs(SaveManager.diamondPrefs);
		// Preferences.getInteger returns 0 when the key is absent, so a first run starts with zero
		// diamonds.
		diamondStore.set(prf.getInteger("diamondNum"));
	}
	
	public static void loadCoins(){
		Preferences prf=SaveManager.getPrefs(SaveManager.coinPrefs);
		coinStore.set(prf.getInteger("coinNum"));
	}
	
	public static void saveWeaponTestIndex(){
		Preferences prf=SaveManager.getPrefs("WEAPON_TEST");
		prf.clear();
		prf.putInteger("KEY_RIFLE_TEST_INDEX",rifleTest.get());
		prf.putInteger("KEY_PISTOL_TEST_INDEX",pistolTest.get());
		prf.putInteger("KEY_ITEM_TEST_INDEX",itemTest.get());
		prf.flush();
		
	}
	public static void loadWeaponTestIndex(){
		Preferences prf=SaveManager.getPrefs("WEAPON_TEST");
		rifleTest.set(prf.getInteger("KEY_RIFLE_TEST_INDEX",-1));
		pistolTest.set(prf.getInteger("KEY_PISTOL_TEST_INDEX",-1));
		itemTest.set(prf.getInteger("KEY_ITEM_TEST_INDEX",-1));
		
	}
	public static void resetWeaponTest(){
		rifleTest.set(-1);
		pistolTest.set(-1);
		itemTest.set(-1);
		saveWeaponTestIndex();
	}
	
	public static String rifleKey=".riflepaid";
	private static String riflePrefix="rifle";
	private static String rifleTestPrefix="rifleTest";
	public static String pistolKey=".pistolpaid";
	private static String pistolPrefix="pistol";
	private static String pistolTestPrefix="pistolTest";
	public static String itemKey=".itemPaid";
	private static String itemPrefix="item";
	public static String roleKey=".rolePaid";;
	private static String rolePrefix="role";
	private static String roleTestPrefix="roleTest";
	
	public static void saveRifleData(){
		Preferences prf=SaveManager.getPrefs(rifleKey);
		prf.clear();
		for(int i=0;i<Flags.rifleOwned.length;i++){
			// Keys are prefix plus index, for example rifle0 and rifleTest0 for entry 0.
			prf.putBoolean(riflePrefix+i, Flags.rifleOwned[i]);
			prf.putLong(rifleTestPrefix+i, Flags.rifleTestTimes[i]);
		}
		prf.flush();
	}
	public static void loadRifleData(){
		Preferences prf=SaveManager.getPrefs(rifleKey);
		for(int i=0;i<Flags.rifleOwned.length;i++){
			// Only the ownership key is checked. When it exists the trial time is read with
			// getLong, which gives 0 if that key alone is missing. Absent entries keep their
			// current array values.
			if(prf.contains(riflePrefix+i)){
				Flags.rifleOwned[i]=prf.getBoolean(riflePrefix+i);
				Flags.rifleTestTimes[i]=prf.getLong(rifleTestPrefix+i);
			}
		}
	}
	
	public static void savePistolData(){
		Preferences prf=SaveManager.getPrefs(pistolKey);
		prf.clear();
		for(int i=0;i<Flags.pistolOwned.length;i++){
			prf.putBoolean(pistolPrefix+i, Flags.pistolOwned[i]);
			prf.putLong(pistolTestPrefix+i, Flags.pistolTestTimes[i]);
		}
		prf.flush();
	}
	public static void loadPistolData(){
		Preferences prf=SaveManager.getPrefs(pistolKey);
		for(int i=0;i<Flags.pistolOwned.length;i++){
			if(prf.contains(pistolPrefix+i)){
				Flags.pistolOwned[i]=prf.getBoolean(pistolPrefix+i);
				Flags.pistolTestTimes[i]=prf.getLong(pistolTestPrefix+i);
			}
		}
	}
	
	public static void saveItemData(){
		Preferences prf=SaveManager.getPrefs(itemKey);
		prf.clear();
		for(int i=0;i<Items.owned.length;i++){
			prf.putBoolean(itemPrefix+i, Items.owned[i]);
		}
		prf.flush();
	}
	public static void loadItemData(){
		Preferences prf=SaveManager.getPrefs(itemKey);
		for(int i=0;i<Items.owned.length;i++){
			if(prf.contains(itemPrefix+i)){
				Items.owned[i]=prf.getBoolean(itemPrefix+i);
			}
		}
	}
	
	public static void saveRoleData(){
		Preferences prf=SaveManager.getPrefs(roleKey);
		prf.clear();
		for(int i=0;i<Roles.owned.length;i++){
			prf.putBoolean(rolePrefix+i, Roles.owned[i]);
			prf.putLong(roleTestPrefix+i, Roles.testTimes[i]);
		}
		prf.flush();
	}
	public static void loadRoleData(){
		Preferences prf=SaveManager.getPrefs(roleKey);
		for(int i=0;i<Roles.owned.length;i++){
			if(prf.contains(rolePrefix+i)){
				Roles.owned[i]=prf.getBoolean(rolePrefix+i);
				Roles.testTimes[i]=prf.getLong(roleTestPrefix+i);
			}
		}
	}
	
	public static String equipKey=".roleEquip";
	private static String equipPistolKey="equipPistol";
	private static String equipRifleKey="equipRifle";
	private static String equipItemKey="equipItem";
	private static String equipRoleKey="equipRole";
	public static void saveEquipData(){
		Preferences prf=SaveManager.getPrefs(equipKey);
		prf.clear();
		prf.putInteger(equipPistolKey, Channels.equippedPistol);
		prf.putInteger(equipRifleKey, Channels.equippedRifle);
		prf.putInteger(equipItemKey, Channels.equippedItem);
		prf.putInteger(equipRoleKey, Channels.equippedRole);
		prf.flush();
	}
	public static void loadEquipData(){
		Preferences prf=SaveManager.getPrefs(equipKey);
		// Each slot keeps its current value in Channels unless its key was saved.
		if(prf.contains(equipPistolKey)){
			Channels.equippedPistol=prf.getInteger(equipPistolKey);
		}
		if(prf.contains(equipRifleKey)){
			Channels.equippedRifle=prf.getInteger(equipRifleKey);
		}
		if(prf.contains(equipItemKey)){
			Channels.equippedItem=prf.getInteger(equipItemKey);
		}
		if(prf.contains(equipRoleKey)){
			Channels.equippedRole=prf.getInteger(equipRoleKey);
		}
	}
	
	public static String giftKey=".giftPaid";
	public static void grantStarterPack(){
		// Example: 50 diamonds and 1000 coins become 350 and 11000, each written and flushed at
		// once.
		addDiamonds(diamondStore.get()+300);
		addCoins(coinStore.get()+10000);
		giftOne=true;
		saveGifts();
	}
	public static void grantAllRoles(){
		// Marks every role owned, then writes the gift flags and the full role array.
		for(int i=0;i<Roles.owned.length;i++){
			Roles.owned[i]=true;
		}
		giftTwo=true;
		saveGifts();
		saveRoleData();
	}
	public static void grantWeaponPack(){
		// Indices are fixed positions in the Flags arrays, which need at least 8 pistol and 23
		// rifle entries, or this throws ArrayIndexOutOfBoundsException.
		Flags.pistolOwned[5]=true;
		Flags.pistolOwned[6]=true;
		Flags.pistolOwned[7]=true;
		Flags.rifleOwned[19]=true;
		Flags.rifleOwned[20]=true;
		Flags.rifleOwned[21]=true;
		Flags.rifleOwned[22]=true;
		saveRifleData();
		savePistolData();
		giftThree=true;
		saveGifts();
	}
	public static void grantItemPack(){
		// Adds rifle 3 and role 7 plus 60 diamonds and 2000 coins. The currency calls save
		// themselves, and the two arrays are saved next.
		Flags.rifleOwned[3]=true;
		Roles.owned[7]=true;
		addDiamonds(diamondStore.get()+60);
		addCoins(coinStore.get()+2000);
		saveRoleData();
		saveRifleData();
		giftFour=true;
		saveGifts();
	}
	public static void loadGifts(){
		Preferences prf=SaveManager.getPrefs(giftKey);
		// Missing flags read as false, so gifts never saved count as not granted.
		giftOne=prf.getBoolean("KEY_GIFT_1");
		giftTwo=prf.getBoolean("KEY_GIFT_2");
		giftThree=prf.getBoolean("KEY_GIFT_3");
		giftFour=prf.getBoolean("KEY_GIFT_4");
	}
	/**
	 * Writes all four flags together, so each grant also re-persists flags set by earlier grants.
	 */
	private static void saveGifts(){
		Preferences prf=SaveManager.getPrefs(giftKey);
		prf.clear();
		prf.putBoolean("KEY_GIFT_1",giftOne);
		prf.putBoolean("KEY_GIFT_2",giftTwo);
		prf.putBoolean("KEY_GIFT_3",giftThree);
		prf.putBoolean("KEY_GIFT_4",giftFour);
		prf.flush();
	}
	public static boolean paidCm=false;
	public static void loadPaidCm(){
		Preferences prf=SaveManager.getPrefs(".painCM");
		// Reads false when nothing has been saved under this key.
		paidCm=prf.getBoolean("KEY_PAID_CM");
	}
	public static void savePaidCm(){
		Preferences prf=SaveManager.getPrefs(".painCM");
		prf.clear();
		prf.putBoolean("KEY_PAID_CM",paidCm);
		prf.flush();
	}
	
	/**
	 * Reads every stored value of this class: currencies, ownership and trial times, trial items,
	 * equipment, gifts and the paid flag.
	 */
	public static void init(){
		loadDiamonds();
		loadCoins();
		SaveManager.loadItems();
		loadEquipData();
		loadGifts();
		loadPaidCm();
	}
	/**
	 * Writes both currency totals as they stand, each file flushed at once.
	 */
	public static void saveCurrency(){
		// addDiamonds stores its argument as the total, so passing the current value just rewrites
		// it.
		addDiamonds(diamondStore.get());
		addCoins(coinStore.get());
	}
	/** Nothing is left to write: saveCurrency flushes its files itself. */
	public static void flush(){
	}
}
