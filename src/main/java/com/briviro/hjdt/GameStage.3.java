package com.briviro.hjdt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.rms.RecordStore;

public class GameStage implements Runnable, CommandListener {

	public static boolean first_launch;
	public static DeviceUtils deviceScreen;
	public static byte[] current_level;

	public static int weaponBlock = 0;

	public static long[] rms_highScores_skirmish;

	public static long[] rms_highScores_single;

	public static long newHighScore;
	public static boolean newHishScore_isSkirmish;

	public static boolean isFirst = false;

	public static String[] CS_LEVELS_RECORDS_MAP;

	public static int CX_LEVELS_AMOUNT;

	public static String[] CX_LEVELS_DESCRIPTIONS;

	public static String[] CX_LEVELS_ID;

	public static String[] CX_LEVELS_NAMES;

	public static OObject LEVELS_SKIRMISH_description;
	public static OObject LEVELS_SKIRMISH_name;

	public static byte SKIRMISH_C1_MODE;
	public static byte SKIRMISH_TIMER_MODE;

	public static byte[] unLock_level;

	public static byte[] SKIRMISH_PLAYERS_TYPES;
	public static byte[][] SKIRMISH_PLAYERS_TYPES_ALL;

	public static byte msg_id;

	public static boolean refresh_levels_b;

	public static boolean createAProfile = false;

	public static int levelk;

	// last level of each chapter, one table per level set
	public static byte[] LEVEL_WINMENU;
	public static byte[] LEVEL_WINMENU1;
	public static byte[] LEVEL_WINMENU2;

	public static byte LEVELS_MAX_LEVEL;

	public static byte RMS_SETUP_SOUND_SETUP;
	public static byte RMS_SETUP_GFX_SETUP;

	public static byte DEFAULT_LIVES = 3;

	/**
	 * levelk selects the chapter-end table. Any value other than 0, 1 or 2 returns false.
	 */
	public static boolean getWinmenu(byte level) {
		switch (levelk) {
		case 0:
			for (int i = 0; i < LEVEL_WINMENU.length; i++) {
				if (level == LEVEL_WINMENU[i]) {
					return true;
				}
			}
			break;
		case 1:
			for (int i = 0; i < LEVEL_WINMENU1.length; i++) {
				if (level == LEVEL_WINMENU1[i]) {
					return true;
				}
			}
			break;
		case 2:
			for (int i = 0; i < LEVEL_WINMENU2.length; i++) {
				if (level == LEVEL_WINMENU2[i]) {
					return true;
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Chapters are numbered from 1 and the table must be ascending. For example, with {4, 9, 14}:
	 * level 6 has one entry below it and gives 2, level 4 has none and gives 1. Levels outside 0
	 * up to the last entry, last entry excluded, give 1. A levelk other than 1 or 2 uses the first
	 * table.
	 */
	public static int getChapterByLevel(byte level) {
		int chapter = 0;
		int chapter0 = 1;
		if (levelk == 0) {
			if (level >= 0 && level < LEVEL_WINMENU[LEVEL_WINMENU.length - 1]) {
				for (int i = 0; i < LEVEL_WINMENU.length; i++) {
					if (LEVEL_WINMENU[i] < level) {
						chapter = i + 1;
					}
				}
				return chapter + 1;
			}
		} else if (levelk == 1) {
			if (level >= 0 && level < LEVEL_WINMENU1[LEVEL_WINMENU1.length - 1]) {
				for (int i = 0; i < LEVEL_WINMENU1.length; i++) {
					if (LEVEL_WINMENU1[i] < level) {
						chapter = i + 1;
					}
				}
				return chapter + 1;
			}
		} else if (levelk == 2) {
			if (level >= 0 && level < LEVEL_WINMENU2[LEVEL_WINMENU2.length - 1]) {
				for (int i = 0; i < LEVEL_WINMENU2.length; i++) {
					if (LEVEL_WINMENU2[i] < level) {
						chapter = i + 1;
					}
				}
				return chapter + 1;
			}
		} else {
			if (level >= 0 && level < LEVEL_WINMENU[LEVEL_WINMENU.length - 1]) {
				for (int i = 0; i < LEVEL_WINMENU.length; i++) {
					if (LEVEL_WINMENU[i] < level) {
						chapter = i + 1;
					}
				}
				return chapter + 1;
			}
		}
		return chapter0;
	}

	public void hideNotify() {
	}

	public void menu_handleMessage() {
		switch (msg_id) {
		case 1:
		case 8:
			menu_init((byte) 0, false);
			break;
		case 2:
			// The flag is set before menu 13 is opened. Messages 1 and 8 both return to menu 0,
			// and other ids are ignored.
			createAProfile = true;
			menu_init((byte) 13, false);
			break;
		default:
			break;
		}
	}

	/************ rms *********************/

	// record 1 of "levels" holds the index of all stored custom levels
	public static final void rms_levels_update() {
		RecordStore record = null;
		try {
			record = RecordStore.openRecordStore("levels", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// The count is written as a single signed byte. It must stay between 0 and 127 to read
			// back as the same positive number.
			dos.writeByte(CX_LEVELS_AMOUNT);
			if (CX_LEVELS_AMOUNT > 0) {
				// Each entry is four UTF strings in the order id, name, description, record ID.
				// rms_levels_read depends on this order.
				for (int i = 0; i < CX_LEVELS_AMOUNT; i++) {
					dos.writeUTF(CX_LEVELS_ID[i]);
					dos.writeUTF(CX_LEVELS_NAMES[i]);
					dos.writeUTF(CX_LEVELS_DESCRIPTIONS[i]);
					dos.writeUTF(CS_LEVELS_RECORDS_MAP[i]);
				}
			}
			byte[] data = baos.toByteArray();
			// The index always lives in record 1. It is created on first write and overwritten
			// afterwards.
			if (record.getNumRecords() < 1) {
				record.addRecord(data, 0, data.length);
			} else {
				record.setRecord(1, data, 0, data.length);
			}
			record.closeRecordStore();
		} catch (Exception e) {
			if (record != null) {
				try {
					record.closeRecordStore();
				} catch (Exception e1) {
				}
			}
		}
	}

	public static final void rms_levels_read() {
		RecordStore record = null;
		try {
			record = RecordStore.openRecordStore("levels", false);
			if (record == null) {
				throw new Exception();
			}
			if (record.getNumRecords() < 1) {
				throw new Exception();
			}
			byte[] data = record.getRecord(1);
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
			CX_LEVELS_AMOUNT = dis.readByte();
			if (CX_LEVELS_AMOUNT > 0) {
				CX_LEVELS_NAMES = new String[CX_LEVELS_AMOUNT];
				CX_LEVELS_DESCRIPTIONS = new String[CX_LEVELS_AMOUNT];
				CX_LEVELS_ID = new String[CX_LEVELS_AMOUNT];
				CS_LEVELS_RECORDS_MAP = new String[CX_LEVELS_AMOUNT];
				for (int i = 0; i < CX_LEVELS_AMOUNT; i++) {
					CX_LEVELS_ID[i] = dis.readUTF();
					CX_LEVELS_NAMES[i] = dis.readUTF();
					CX_LEVELS_DESCRIPTIONS[i] = dis.readUTF();
					CS_LEVELS_RECORDS_MAP[i] = dis.readUTF();
				}
			}
			record.closeRecordStore();
		} catch (Exception e) {
			if (record != null) {
				try {
					record.closeRecordStore();
				} catch (Exception e1) {
				}
			}
			// broken or missing store: start over with an empty one
			try {
				// If the levels store is unreadable or missing, it is deleted and rewritten from
				// the index values currently in memory.
				RecordStore.deleteRecordStore("levels");
			} catch (Exception e1) {
			}
			rms_levels_update();
		}
	}

	public static void levels_delete(int index) {
		try {
			RecordStore record = RecordStore.openRecordStore("levels", false);
			CX_LEVELS_AMOUNT--;
			CX_LEVELS_NAMES = str_remove(CX_LEVELS_NAMES, index);
			CX_LEVELS_DESCRIPTIONS = str_remove(CX_LEVELS_DESCRIPTIONS, index);
			CX_LEVELS_ID = str_remove(CX_LEVELS_ID, index);
			// The record ID is parsed before the map entry is removed. After the removal, index no
			// longer points at this level.
			int recordToDelete = Integer.parseInt(CS_LEVELS_RECORDS_MAP[index]);
			CS_LEVELS_RECORDS_MAP = str_remove(CS_LEVELS_RECORDS_MAP, index);
			record.deleteRecord(recordToDelete);
			record.closeRecordStore();
			rms_levels_update();
			refresh_levels_b = true;
			resetLevels(false);
		} catch (Exception e) {
		}
	}

	public static byte[] levels_getLevel(int index) throws Exception {
		RecordStore record = RecordStore.openRecordStore("levels", false);
		byte[] res = record.getRecord(Integer.parseInt(CS_LEVELS_RECORDS_MAP[index]));
		record.closeRecordStore();
		return res;
	}

	public static void levels_addToList() {
		for (int i = 0; i < CX_LEVELS_AMOUNT; i++) {
			LEVELS_SKIRMISH_name.addElementBefore(CX_LEVELS_NAMES[i], null);
			LEVELS_SKIRMISH_description.addElementBefore(CX_LEVELS_DESCRIPTIONS[i], null);
		}
	}

	public static final int levels_exists(String id) {
		for (int i = 0; i < CX_LEVELS_AMOUNT; i++) {
			if (CX_LEVELS_ID[i].equals(id)) {
				return i;
			}
		}
		return -1;
	}

	public static final void levels_add(byte[] data, String name, String description, String id) {
		try {
			RecordStore record = RecordStore.openRecordStore("levels", false);
			CX_LEVELS_AMOUNT++;
			CX_LEVELS_NAMES = str_add(CX_LEVELS_NAMES, name);
			CX_LEVELS_DESCRIPTIONS = str_add(CX_LEVELS_DESCRIPTIONS, description);
			CX_LEVELS_ID = str_add(CX_LEVELS_ID, id);
			// The next record ID is taken before addRecord, so the map entry names the record that
			// addRecord is about to create. Record IDs are kept as decimal strings.
			CS_LEVELS_RECORDS_MAP = str_add(CS_LEVELS_RECORDS_MAP, "" + record.getNextRecordID());
			record.addRecord(data, 0, data.length);
			record.closeRecordStore();
			rms_levels_update();
			refresh_levels_b = true;
			resetLevels(false);
		} catch (Exception e) {
		}
	}

	public static final int levels_freeMem() {
		int freeMem = 0;
		RecordStore record = null;
		try {
			record = RecordStore.openRecordStore("levels", false);
			int res = record.getSizeAvailable();
			record.closeRecordStore();
			// 200 bytes of the reported space are held back. The result is 0 if the store cannot
			// be opened, and it can be negative when less than 200 bytes remain.
			freeMem = res - 200;
		} catch (Exception e) {
			if (record != null) {
				try {
					record.closeRecordStore();
				} catch (Exception e1) {
				}
			}
		}
		return freeMem;
	}

	/**
	 * With fewer than two entries the result is null, not an empty array. str_add accepts null and
	 * starts a new one-element array, so emptying the list and adding again still works.
	 */
	public static String[] str_remove(String[] src, int indexToRemove) {
		String[] tmp;
		if (src.length < 2) {
			tmp = null;
		} else {
			tmp = new String[src.length - 1];
			int index = 0;
			for (int i = 0; i < src.length; i++) {
				if (i != indexToRemove) {
					tmp[index] = src[i];
					index++;
				}
			}
		}
		return tmp;
	}

	public static String[] str_add(String[] src, String value) {
		String[] tmp;
		if (src != null) {
			tmp = new String[src.length + 1];
			for (int i = 0; i < src.length; i++) {
				tmp[i] = src[i];
			}
			tmp[src.length] = value;
			return tmp;
		}
		tmp = new String[] { value };
		return tmp;
	}

	public static final void rms_new() {
		first_launch = false;
		try {
			RecordStore.deleteRecordStore("all");
		} catch (Exception e) {
		}
		// Defaults need SKIRMISH_PLAYERS_TYPES to hold at least eight entries, and each
		// SKIRMISH_PLAYERS_TYPES_ALL row to be at least as long. The same defaults are copied into
		// all three sets before saving.
		SKIRMISH_PLAYERS_TYPES[0] = 0;
		SKIRMISH_PLAYERS_TYPES[2] = 1;
		SKIRMISH_PLAYERS_TYPES[4] = 1;
		SKIRMISH_PLAYERS_TYPES[6] = 1;
		SKIRMISH_PLAYERS_TYPES[1] = 1;
		SKIRMISH_PLAYERS_TYPES[3] = 2;
		SKIRMISH_PLAYERS_TYPES[5] = 3;
		SKIRMISH_PLAYERS_TYPES[7] = 4;
		System.arraycopy(SKIRMISH_PLAYERS_TYPES, 0, SKIRMISH_PLAYERS_TYPES_ALL[0], 0, SKIRMISH_PLAYERS_TYPES.length);
		System.arraycopy(SKIRMISH_PLAYERS_TYPES, 0, SKIRMISH_PLAYERS_TYPES_ALL[1], 0, SKIRMISH_PLAYERS_TYPES.length);
		System.arraycopy(SKIRMISH_PLAYERS_TYPES, 0, SKIRMISH_PLAYERS_TYPES_ALL[2], 0, SKIRMISH_PLAYERS_TYPES.length);
		rms_write();
	}

	public static final void rms_read() {
		RecordStore record = null;
		try {
			record = RecordStore.openRecordStore("all", false);
			if (record == null) {
				throw new Exception();
			}
			// The store must hold exactly four records: 1 global settings, 2 single high scores, 3
			// skirmish high scores, 4 skirmish menu setup. Any other count, or any read failure,
			// wipes it and writes defaults through rms_new. rms_smsread runs on both paths.
			if (record.getNumRecords() != 4) {
				throw new Exception();
			}
			isFirst = false;
			rms_global_readData(record.getRecord(1));
			rms_hs_readData(record.getRecord(2), false);
			rms_hs_readData(record.getRecord(3), true);
			rms_menu_readData(record.getRecord(4));
			record.closeRecordStore();
		} catch (Exception e) {
			if (record != null) {
				try {
					record.closeRecordStore();
				} catch (Exception e1) {
				}
			}
			rms_new();
		}
		rms_smsread();
	}

	/**
	 * Fields are read in exactly the order rms_global_getData writes them, so any change must be
	 * made in both methods together.
	 */
	public static final void rms_global_readData(byte[] data) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		InGame.BUY_WEAPON = dis.readByte();
		// sound setup in the low bits, graphics setup in bit 4
		byte singleRead = dis.readByte();
		// Sound setup takes the low two bits and graphics keeps bit 4 as 0 or 0x10, not 0 or 1.
		// For example, sound 2 with graphics on is stored as 0x12 and read back as 2 and 0x10.
		RMS_SETUP_SOUND_SETUP = (byte) (singleRead & 3);
		RMS_SETUP_GFX_SETUP = (byte) (singleRead & 0x10);
		LEVELS_MAX_LEVEL = dis.readByte();
		current_level[0] = dis.readByte();
		current_level[1] = dis.readByte();
		current_level[2] = dis.readByte();
		InGame.PLAYER_LIVES = dis.readByte();
		Agent.prevScore = dis.readLong();
		// A negative stored score is clamped to 0.
		if (Agent.prevScore < 0L) {
			Agent.prevScore = 0L;
		}
		MovingObject.totalScore = dis.readLong();
		System.out.println("rms_global_readData...............//" + Agent.prevScore + "__sadfasdfasd__"
				+ MovingObject.totalScore);
		InGame.GAME_GRADE = dis.readByte();
		DeviceImage.muteSound = dis.readBoolean();
	}

	/**
	 * This layout mirrors rms_sms_getData field for field. A stored lives value of 0 leaves
	 * DEFAULT_LIVES at its current value, which starts at 3.
	 */
	public static final void rms_sms_readData(byte[] data) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		weaponBlock = dis.readByte();
		byte lives = dis.readByte();
		if (lives != 0) {
			DEFAULT_LIVES = lives;
		}
		unLock_level[0] = dis.readByte();
		unLock_level[1] = dis.readByte();
		unLock_level[2] = dis.readByte();
		MovingObject.playerMineAmmo = dis.readInt();
		DeviceUtils.instance.isActive = dis.readBoolean();
	}

	public static final byte[] rms_sms_getData() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeByte(weaponBlock);
		dos.writeByte(DEFAULT_LIVES);
		dos.writeByte(unLock_level[0]);
		dos.writeByte(unLock_level[1]);
		dos.writeByte(unLock_level[2]);
		dos.writeInt(MovingObject.playerMineAmmo);
		dos.writeBoolean(DeviceUtils.instance.isActive);
		return baos.toByteArray();
	}

	public static final byte[] rms_global_getData() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeByte(InGame.BUY_WEAPON);
		dos.writeByte(RMS_SETUP_SOUND_SETUP | RMS_SETUP_GFX_SETUP);
		dos.writeByte(LEVELS_MAX_LEVEL);
		dos.writeByte(current_level[0]);
		dos.writeByte(current_level[1]);
		dos.writeByte(current_level[2]);
		dos.writeByte(InGame.PLAYER_LIVES);
		dos.writeLong(Agent.prevScore);
		dos.writeLong(MovingObject.totalScore);
		dos.writeByte(InGame.GAME_GRADE);
		dos.writeBoolean(DeviceImage.muteSound);
		return baos.toByteArray();
	}

	public final void processHighScore(boolean isSkirmish) {
		long newHighScore_ = MovingObject.totalScore;
		boolean gotOne = false;
		long[] rms_highScores;
		if (isSkirmish) {
			rms_highScores = rms_highScores_skirmish;
		} else {
			rms_highScores = rms_highScores_single;
		}
		// insert the score into the sorted top ten, shifting lower ones down
		for (int i = 0; i < 10 && !gotOne; i++) {
			if (rms_highScores[i] < newHighScore_) {
				gotOne = true;
				for (int j = 9; j > i; j--) {
					rms_highScores[j] = rms_highScores[j - 1];
				}
				rms_highScores[i] = newHighScore_;
			}
		}
		// Skirmish results are always saved, even when the score does not enter the table.
		if (gotOne || isSkirmish) {
			rms_write();
			newHighScore = newHighScore_;
			newHishScore_isSkirmish = isSkirmish;
		}
		deviceScreen.currentGameStage.hs_mode_single = !isSkirmish;
		deviceScreen.currentGameStage.menu_init((byte) 18, false);
		newHishScore_isSkirmish = true;
		menu_setSoftKeys(true, false);
	}

	public static final void rms_hs_readData(byte[] data, boolean isSkirmish) throws Exception {
		long[] rms_highScores;
		if (isSkirmish) {
			rms_highScores = rms_highScores_skirmish;
		} else {
			rms_highScores = rms_highScores_single;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		// Exactly ten longs, 80 bytes, the same count rms_hs_getData writes.
		for (int i = 0; i < 10; i++) {
			rms_highScores[i] = dis.readLong();
		}
	}

	public static final byte[] rms_hs_getData(boolean isSkirmish) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		long[] rms_highScores;
		if (isSkirmish) {
			rms_highScores = rms_highScores_skirmish;
		} else {
			rms_highScores = rms_highScores_single;
		}
		for (int i = 0; i < 10; i++) {
			dos.writeLong(rms_highScores[i]);
		}
		return baos.toByteArray();
	}

	/**
	 * Each array is filled with as many bytes as its length. The three arrays must therefore keep
	 * the lengths they had when written.
	 */
	public static final void rms_menu_readData(byte[] data) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		dis.read(SKIRMISH_PLAYERS_TYPES_ALL[0]);
		dis.read(SKIRMISH_PLAYERS_TYPES_ALL[1]);
		dis.read(SKIRMISH_PLAYERS_TYPES_ALL[2]);
		SKIRMISH_TIMER_MODE = dis.readByte();
		SKIRMISH_C1_MODE = dis.readByte();
	}

	public static final byte[] rms_menu_getData() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.write(SKIRMISH_PLAYERS_TYPES_ALL[0]);
		dos.write(SKIRMISH_PLAYERS_TYPES_ALL[1]);
		dos.write(SKIRMISH_PLAYERS_TYPES_ALL[2]);
		dos.writeByte(SKIRMISH_TIMER_MODE);
		dos.writeByte(SKIRMISH_C1_MODE);
		return baos.toByteArray();
	}

}
