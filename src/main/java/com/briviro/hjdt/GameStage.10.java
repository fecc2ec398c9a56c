package com.briviro.hjdt;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.briviro.core123.DeviceManager;

/**
 * 游戏关卡的类，负责菜单以及关卡数据的读取。
 */
public class GameStage implements Runnable, CommandListener {

	/** 作弊模式：无敌 */
	public static boolean CHEATMODE_INVINCIBILITY = false;

	/** ******************** 各个字体 ******************** **/
	public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** 最大关卡数目 */
	public static byte LEVELS_MAX_LEVEL;
	/** 当前关卡 */
	public static byte selectedLevel;
	/** 当前关卡描述 */
	public static String LEVEL_DESCRIPTION;
	public static boolean LEVEL_INGAME;
	/** 当前关卡名字 */
	public static String LEVEL_NAME;
	/** 当前使用的地图数据名称 */
	public static String LEVEL_MAP;
	/** 当前关卡地图风格 */
	public static byte LEVEL_TYPE;
	/** 此关推荐级别 */
	public static byte LEVEL_GRADE;

	public static DataInputStream is;

	public static Image menu;

	public GameStage(byte mode, boolean alt) {
		this((byte)-3);
		ALT_MODE = mode;
		switch (mode) {
		default:
			return;
		}
	}

	public DeviceImage menuLogo;

	public DeviceImage[] select;
	public DeviceImage[] select2;
	/** 菜单元素使用的图片 */
	public DeviceImage[] chars;
	public Image menu_QQ;
	public DeviceImage bgPicture;
	public DeviceImage[] bgTiles;
	public DeviceImage[] menu_images;
	public DeviceImage[] menu_arrows;
	public int menu_main_index;

	public boolean MENU_MODE_INGAME; // 标识此菜单是否起源于游戏中或首页
	public byte ALT_MODE;

	public int fontHeight;
	public int scroller_currentPosY;
	public int scroller_destPosY;
	public String[] scroller_texts;
	public boolean scroller_done;

	public String strLast;
	public String strToDraw;
	public String strCurString;
	public char strNxtChar;
	public int strStartX;

	public int vWidth, vHeight;

	/**
	 * Prepares the level header and returns the stream positioned just after it, so the caller
	 * reads the level body from there. On any failure the game quits and null is returned.
	 */
	public static DataInputStream preInitLevel() {
		// A negative level wraps to LEVELS_MAX_LEVEL. Level 0 is the first level and clears all
		// statistics first.
		if (selectedLevel < 0) {
			selectedLevel = LEVELS_MAX_LEVEL;
		} else if (selectedLevel == 0) {
			MovingObject.resetAllStatistics();
		}

		System.out.println("level ***************>>> " + "/levels/level" + (selectedLevel + 1) + ".env");
		try {
			DataInputStream stream1 = new DataInputStream(DeviceManager.device.getResourceAsStream(
					"/levels/level" + (selectedLevel + 1) + ".env"));
			int fileLevelCount = 32;
			// Levels from 32 upward come from levels_getLevel instead of a resource file. For
			// example, level 35 uses entry 3.
			if (selectedLevel >= fileLevelCount)
				stream1 = new DataInputStream(new java.io.ByteArrayInputStream(
						levels_getLevel(selectedLevel - fileLevelCount)));

			// ******************** 处理关卡描述数据
			LEVEL_INGAME = (stream1.readByte() == 1);
			if (LEVEL_INGAME) {
				LEVEL_NAME = stream1.readUTF();
				LEVEL_DESCRIPTION = stream1.readUTF();
			} else {
				LEVEL_NAME = stream1.readUTF();
				LEVEL_DESCRIPTION = stream1.readUTF();
			}
			LEVEL_MAP = stream1.readUTF();
			LEVEL_TYPE = stream1.readByte();
			LEVEL_GRADE = stream1.readByte();
			return stream1;
		} catch (Exception e) {
			e.printStackTrace();
			Main.quit();
			return null;
		}
	}

	/**
	 * ******************** 其他接口 ********************
	 */
	public void z_menu_skirm1_update() {
	}


	static int lineNum = 0;

	public static int[] fileLength;
	public static String[] fileList;

	public static void glInitCacheImage(int width) {
		DeviceImage.FIX_BOTTOM_LINES = 0;
	}

	
	
	public static short[] readLUT_short(DataInputStream is) throws Exception {
		short[] returnArray = null;

		// The count is a signed byte, so at most 127 entries. A count of zero or less gives null,
		// not an empty array.
		int looper = is.readByte();
		if (looper > 0) {
			returnArray = new short[looper];
			for (int i = 0; i < looper; i++)
				returnArray[i] = is.readShort();
			return returnArray;
		}
		return returnArray;
	}

	public static int[] readLUT_int(DataInputStream is) throws Exception {
		int[] returnArray = null;

		int looper = is.readByte();
		if (looper > 0) {
			returnArray = new int[looper];
			for (int i = 0; i < looper; i++)
				returnArray[i] = is.readInt();
			return returnArray;
		}
		return returnArray;
	}

	public static long[] readLUT_long(DataInputStream is) throws Exception {
		long[] returnArray = null;

		int looper = is.readByte();
		if (looper > 0) {
			returnArray = new long[looper];
			for (int i = 0; i < looper; i++)
				returnArray[i] = is.readLong();
			return returnArray;
		}
		return returnArray;
	}

	public static boolean[] readLUT_bool(DataInputStream is) throws Exception {
		boolean[] returnArray = null;

		int looper = is.readByte();
		if (looper > 0) {
			returnArray = new boolean[looper];
			for (int i = 0; i < looper; i++)
				returnArray[i] = is.readBoolean();
			return returnArray;
		}
		return returnArray;
	}

	public static int[][] readLUT_intTbl(DataInputStream is) throws Exception {
		// A negative count throws. Rows may be null where their own count is zero or less.
		int looper = is.readByte();
		int[][] returnArray = new int[looper][];
		for (int i = 0; i < looper; i++)
			returnArray[i] = readLUT_int(is);
		return returnArray;
	}

	public static boolean[][] readLUT_boolTbl(DataInputStream is) throws Exception {
		int looper = is.readByte();
		boolean[][] returnArray = new boolean[looper][];
		for (int i = 0; i < looper; i++)
			returnArray[i] = readLUT_bool(is);
		return returnArray;
	}

	public static byte[][] readLUT_byteTbl(DataInputStream is) throws Exception {
		int looper = is.readByte();
		byte[][] returnArray = new byte[looper][];
		for (int i = 0; i < looper; i++)
			returnArray[i] = OObject.readLUT(is);
		return returnArray;
	}

	public static short[][] readLUT_shortTbl(DataInputStream is) throws Exception {
		int looper = is.readByte();
		short[][] returnArray = new short[looper][];
		for (int i = 0; i < looper; i++)
			returnArray[i] = readLUT_short(is);
		return returnArray;
	}

	public static ByteArrayInputStream getResourceAsBAIS(String resourceName) throws Exception {
		return new ByteArrayInputStream(getResource_ex(resourceName));
	}

	public static Image getResourceAsImage(String resourceName) throws Exception {
		byte[] data = getResource_ex(resourceName);
		return Image.createImage(data, 0, data.length);
	}

	/** 资源以序号为文件名打包，fileList 为原名，fileLength 为长度；找不到时返回 null */
	public static byte[] getResource_ex(String resourceName) throws Exception {
		for (int i = 0; i < fileList.length; i++) {
			if (resourceName.equals(fileList[i])) {
				is = new DataInputStream(DeviceManager.device.getResourceAsStream("/" + i));
				byte[] returnBytes = new byte[fileLength[i]];
				is.readFully(returnBytes);
				is.close();
				is = null;
				return returnBytes;
			}
		}
		return null;
	}

	public static void closeStream() {
		if (is != null) {
			try {
				is.close();
				is = null;
			} catch (Exception e) {
			}
		}
	}

	public void strInit(String nextString) {
		strLast = strToDraw;
		strToDraw = nextString;
		strCurString = "";
		strNxtChar = ' ';
		// Shift binds looser than minus, so this is (vWidth - width) / 2. For example, 176 and 100
		// give 38.
		strStartX = vWidth - boldFont.stringWidth(nextString) >> 1;
	}

	/** 初始化滚动文字，"%U" 替换为玩家名字 */
	public void initScroller(int stringId) {
		scroller_texts = OObject.getStrings(OObject.replace(OObject.get(stringId), "%U", getRealName(false)),
				vWidth - 3 - 3, boldFont);
		fontHeight = boldFont.getHeight() + 1;
		// The text starts just below the screen and scrolls up until it has passed fully out, one
		// extra line included. For example, 5 lines at height 13 give -78.
		scroller_destPosY = -(fontHeight * (scroller_texts.length + 1));
		if (bgPicture != null)
			scroller_destPosY += bgPicture.height;
		scroller_done = false;
		scroller_currentPosY = vHeight;
	}

	/**
	 * Drops references so the menu images can be collected.
	 */
	public void freeMenu() {
		bgTiles = null;
		menuLogo = null;
		select = null;
		select2 = null;
		chars = null;
		menu_arrows = null;
		bgPicture = null;
		menu_images = null;
		menu = null;
		menu_QQ = null;
	}

	/** 按宽度和换行符把文字分成多行 */
	public static String[] parseTxt(String text, int width, Font font, char newLine) {
		lineNum = 0;
		Vector vector = new Vector();
		int offset = 0;
		int maxLength = text.length();
		int i;
		while (offset < maxLength) {
			lineNum++;
			// A leading newline gives an empty line and is consumed.
			if (text.charAt(offset) == newLine) {
				vector.addElement("");
				offset++;
				continue;
			}
			boolean endFlag = false;
			// A line always keeps at least one character, so the loop advances even if one
			// character is wider than width.
			for (i = 1; offset + i < maxLength; i++) {
				if (text.charAt(offset + i) == newLine) {
					vector.addElement(text.substring(offset, offset + i));
					offset += i + 1;
					endFlag = true;
					break;
				}
				// The line is cut before the character that would overflow.
				if (font.charsWidth(text.toCharArray(), offset, i + 1) > width) {
					vector.addElement(text.substring(offset, offset + i));
					offset += i;
					endFlag = true;
					break;
				}
			}
			if (!endFlag) {
				vector.addElement(text.substring(offset));
				break;
			}
		}
		// Empty text gives an empty array. lineNum counts every line, blank ones included.
		int size = vector.size();
		String[] txt = new String[size];
		for (i = 0; i < size; i++)
			txt[i] = (String) vector.elementAt(i);
		return txt;
	}
	
	/** 重置上局的玩家信息 */
	public void resetPlayerInfo(){
		System.out.println("重置主角信息");
		// The score must be banked before it is zeroed.
		MovingObject.totalScore += MovingObject.playerScore;
		MovingObject.playerScore = 0;
		MovingObject.playerRenzhi = 0;
		MovingObject.resetPlayerWeapon(InGame.daGame.localPlayer);
		MovingObject.playerMaxLife = MovingObject.playerLife = InGame.getCurNumByGrade(MovingObject.players_characteristics[0]);
	}

	public void gotoMain() {
		// This path casts to InGame, so the in-game flag must only be set on an InGame instance.
		// Statistics are reset before the game state is torn down.
		if (MENU_MODE_INGAME) {
			CHEATMODE_INVINCIBILITY = false;
			MovingObject.resetLevelStatistics((InGame) this);
			freeMenu();
			((InGame)this).exitInGame(false);
			menu_init((byte) 0,true);
			System.out.println("mashiro");
		} else {// From main
			if (menu_main_index == 1) {
				try {
					Main.quit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("kanade");
			} else {
				Main.quit();
			}
		}
	}
}
