package com.briviro.hjdt;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import org.briviro.core123.QYHelp;

public class GameStage implements Runnable, CommandListener {

	public static boolean newHishScore_isSkirmish;
	public boolean MENU_MODE_INGAME;
	public static byte selectedLevel;
	/** index of menu items **/
	public static byte MENU_1, MENU_2, MENU_3, MENU_4, MENU_5, MENU_6, MENU_7;
	public static byte MENU_BUTTON_HEIGHT;
	public static byte MENU_TEXT_HEIGHT;
	public static int buttonsCnt;
	public byte MENU_BORDER_TOP;

	public static boolean soft_left, soft_right;

	public static DeviceUtils deviceScreen;

	public static byte menu_last_indexes[];
	public static int[] oldPosY;

	public static final Font boldFont = Font.getFont(
			Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public byte[] menu_types;
	public String[] menu_strings;
	public DeviceImage[] menu_images;
	public int[] menu_colors;
	public String[][] menu_bigStrings;
	public boolean menu_textmode;
	public int menu_num;
	public int menu_line;
	public int menu_weapon_index;
	public boolean weapon_selected_tip;

	// text variables
	public int textOffsetY;
	public int lineLength;
	public int linesPerPage;
	public String menu_curTitlePage;
	public int amountOfPages;
	public int currentPage;

	// button variables
	public int menu_selButton;
	public boolean drawBorder;
	public int menu_btnCtn;
	public int menu_firstBtn;
	public int menu_btnVisible;
	public int firstIndex;
	public int overlay_posY;
	public int vWidth;
	public int vHeight;

	public byte menu_length;
	public byte menu_curIndex;

	public static byte MENU_INDEX;

	public void menu_init(byte index, boolean wasChange) {
		vHeight = DeviceUtils.height;
		System.out.println("menu_init: " + index + " :: " + wasChange);
		// Subtraction binds tighter than the shift, so this is half the gap between button and
		// font height, e.g. (30 - 14) >> 1 = 8.
		textOffsetY = MENU_BUTTON_HEIGHT - boldFont.getHeight() >> 1;
		lineLength = vWidth - 50;
		// Text rows that fit between the top/bottom borders and two button rows; e.g. height 320,
		// border 20, button 30, text 16 gives (320 - 60 - 74) / 16 = 11. MENU_TEXT_HEIGHT must be
		// non-zero.
		linesPerPage = (vHeight - (MENU_BORDER_TOP + 10)
				* 2 - (MENU_BUTTON_HEIGHT + 7) * 2)
				/ MENU_TEXT_HEIGHT;
		drawBorder = false;
		menu_textmode = false;

		// Saves the outgoing menu's selection, scroll index and overlay position before the arrays
		// are rebuilt. Each menu index owns two slots in menu_last_indexes and one in oldPosY, so
		// both arrays must cover the highest index used.
		if ((!wasChange) && (menu_curIndex != -1)) {
			menu_last_indexes[menu_curIndex * 2] = (byte) menu_selButton;
			menu_last_indexes[menu_curIndex * 2 + 1] = (byte) firstIndex;
			oldPosY[menu_curIndex] = overlay_posY;
		}
		menu_setSoftKeys(false, false);

		// Item tables are rebuilt with room for 20 entries; menu_length starts at -1 because every
		// adder pre-increments, so the first item lands at 0.
		menu_types = new byte[20];
		menu_strings = new String[20];
		menu_images = new DeviceImage[20];
		menu_colors = new int[20];
		menu_bigStrings = new String[20][];
		menu_length = -1;
		menu_btnCtn = 0;
		buttonsCnt = 0;
		// Only case 0 sets this back to a real index.
		MENU_INDEX = -1;
		switch (index) {
		case 0: {

			MENU_INDEX = 0;
			if (MENU_MODE_INGAME) {
				menu_num = 4;
				menu_btnCtn = 4;

				MENU_1 = 0;
				MENU_2 = 2;
				MENU_3 = 3;
				MENU_4 = 1;
				MENU_5 = 4;
				MENU_6 = 5;
				menu_setSoftKeys(true, true);
			} else {
				menu_num = 1;
				MENU_1 = 0;
				MENU_2 = 1;
				MENU_3 = 2;
				MENU_4 = 3;
				MENU_5 = 4;
				MENU_6 = 5;
				MENU_7 = 6;
				menu_setSoftKeys(false, false);
			}
			break;
		}
		case 1:
			mainBoard_init(true, true, true, 2);

			menu_num = 3;
			MENU_1 = 0;
			MENU_2 = 1;
			MENU_3 = 2;
			menu_btnCtn = 3;
			menu_setSoftKeys(true, true);
			break;
		case 2:
			rms_read();
			try {
				img_wkq = Image.createImage("/img_wkq.png");
				img_xz = Image.createImage("/img_xz.png");
				img_wxz = Image.createImage("/img_wxz.png");
				img_di = Image.createImage("/img_di.png");
				img_guan = Image.createImage("/img_guan.png");
				img_zhang = Image.createImage("/img_zhang.png");
				img_sz = Image.createImage("/img_sz.png");
			} catch (Exception e) {
			}
			// Chapter to show: the stored gk_cl when isChangeLevel is set, 5 once the unlocked
			// level reaches 27, otherwise one below the chapter of the next level.
			if (isChangeLevel)
				gk_cl_js = gk_cl;
			else if (unLock_level[levelk] >= 27) {
				gk_cl_js = 5;
			} else
				gk_cl_js = getChapterByLevel((byte) ((unLock_level[levelk] + 1))) - 1;

			// Boards start just past the right edge, 20 apart; width 480 gives 480, 500 ... 560.
			// level_board_x needs at least 5 entries.
			for (int i = 0; i < 5; i++)
				level_board_x[i] = DeviceUtils.width + (i * 20);
			menu_setSoftKeys(true, true);
			break;
		case 33: {
			weapon_selected_tip = false;
			menu_weapon_index = 0;
			menu_line = 2;
			menu_setSoftKeys(true, true);
			break;
		}
		case 34:
			menu_setSoftKeys(false, true);
			break;
		case 35:
			menu_setSoftKeys(true, true);
			break;
		case 15: {
				if (MENU_MODE_INGAME) {
					textOffsetY = 100;
					if (img_fhzcd == null)
						try {
							img_fhzcd = Image.createImage("/img_fhzcd.png");
						} catch (Exception e) {
						}
				} else {
					if (menu_main_index == 1) {
							MovingObject.resetAllStatistics();
							PLAYER_LIVES = DEFAULT_LIVES;
							rms_read();
							// Level 27 is mapped back to 22 before the threshold checks below.
							if (current_level[levelk] == 27)
								current_level[levelk] = 22;
							System.out.println("wwwwwwwwwwwwwwwwwwwwwwwwwwcurrent_level："
									+ current_level);
							// Values 0 and 2 compare against LEVEL_WINMENU, 1 against
							// LEVEL_WINMENU1; any other levelk falls through with no action.
							switch (levelk) {
							case 0:
								if (current_level[levelk] >= LEVEL_WINMENU[0]) {
									selectedLevel = current_level[levelk];
									InGame.tryTime = System
											.currentTimeMillis();
									System.out
											.println("试玩计时：InGame.tryTime<>"
													+ InGame.tryTime);
									deviceScreen.currentGameStage = new GameStage(
											(byte) 1);
								} else {
									textOffsetY = 100;
									try {
										img_fhzcd = Image
												.createImage("/dqwcd.png");
									} catch (Exception e) {
									}
									menu_setSoftKeys(false, true);
								}
								break;
							case 1:
								if (current_level[levelk] >= LEVEL_WINMENU1[0]) {
									selectedLevel = current_level[levelk];
									InGame.tryTime = System
											.currentTimeMillis();
									System.out
											.println("试玩计时：InGame.tryTime<>"
													+ InGame.tryTime);
									deviceScreen.currentGameStage = new GameStage(
											(byte) 1);
								} else {
									textOffsetY = 100;
									try {
										img_fhzcd = Image
												.createImage("/dqwcd.png");
									} catch (Exception e) {
									}
									menu_setSoftKeys(false, true);
								}
								break;
							case 2:
								if (current_level[levelk] >= LEVEL_WINMENU[0]) {
									selectedLevel = current_level[levelk];
									InGame.tryTime = System
											.currentTimeMillis();
									System.out
											.println("试玩计时：InGame.tryTime<>"
													+ InGame.tryTime);
									deviceScreen.currentGameStage = new GameStage(
											(byte) 1);
								} else {
									textOffsetY = 100;
									try {
										img_fhzcd = Image
												.createImage("/dqwcd.png");
									} catch (Exception e) {
									}
									menu_setSoftKeys(false, true);
								}
								break;
							}

						}else {
							textOffsetY = 100;
							try {
								img_fhzcd = Image.createImage("/qdtc.png");
							} catch (Exception e) {
							}
						}
				}
				menu_setSoftKeys(true,true);
			}
			break;
		case 16: {

			// The byte cast keeps current_level within byte range; 27 and 28 are handled specially
			// below.
			current_level[levelk] = (byte) (selectedLevel + 1);
			if (current_level[levelk] == 27) {
				System.out.println("通关.....");
			} else if (current_level[levelk] == 28) {
				System.out.println("教程关卡结束");
				MovingObject.resetAllStatistics();
				selectedLevel = -1;
			}
		
			MovingObject.updateSmallLevelPlayerInfo();

			System.out.println("___________________关卡");

		}
			break;
		case 17:
			menu_btnCtn = 2;
			menu_setSoftKeys(true, true);
			break;
		/** HIGHSCORES **/
		case 18: {
			forceMenuFocus = true;
			newHishScore_isSkirmish = false;
			// Moves menu_length from -1 to 6, so the increment after the switch counts 7 items
			// without any adder call.
			menu_length += 7;
			if (hsShouldHaveBack)
				menu_setSoftKeys(true, true);
			else
				menu_setSoftKeys(true, false);
			hsShouldHaveBack = false;
			break;
		}
		/** MESSAGE **/
		case 19: {
			menu_init_infoMsg(z_msg_msg, z_msg_title, z_msg_btn);
			break;
		}
		case 20: {
			System.out.println("声音设置");
			mainBoard_init(true, true, true, 2);

			menu_num = 2;
			MENU_1 = 0;
			MENU_2 = 1;
			menu_setSoftKeys(true, false);
			break;
		}
		case 21: {
			textOffsetY = 100;
			try {
				img_fhzcd = Image.createImage("/qdjrjc.png");
			} catch (Exception e) {
			}
			menu_setSoftKeys(true, true);
		}
		break;
		case 22: {
			textOffsetY = 100;
			try {
				img_fhzcd = Image.createImage("/mycd.png");
			} catch (Exception e) {
			}
		}
		menu_setSoftKeys(true, true);
		break;
		case 32: {

			menu_num = 3;
			menu_line = 2;
			menu_btnCtn = 6;
			MENU_1 = 0;
			MENU_2 = 1;
			menu_setSoftKeys(true, true);
			break;
		}
		case 11: {
			// Raised to 500 only when arriving from a different menu, not when this menu is
			// re-initialised.
			if (ishelp < 500 && menu_curIndex != 11)
				ishelp = 500;
			String[] strMenu = { "游戏界面", "菜单界面", "游戏说明" };
			if (qyhelp == null) {
				imghelp = new Image[2];
				for (int i = 0; i < 3; i++)
					try {
						if (is_heng)
							imghelp[i] = Image.createImage("/help" + i
									+ ".png");
					} catch (Exception e) {
					}
				Image[] img_help = new Image[15];
				try {
					if (is_heng)
						img_bg = Image.createImage("/menu.png");
					img_help[0] = Image.createImage("/help0_0.png");
					img_help[1] = Image.createImage("/help0_1.png");
					img_help[2] = Image.createImage("/help0_2.png");
					img_help[3] = Image.createImage("/help0_3.png");
					img_help[4] = Image.createImage("/help0_4.png");
					img_help[5] = Image.createImage("/help0_5.png");
					img_help[6] = Image.createImage("/help0_6.png");
					img_help[7] = Image.createImage("/help0_7.png");
					img_help[8] = Image.createImage("/help0_8.png");
					img_help[9] = Image.createImage("/help0_9.png");
					img_help[10] = Image.createImage("/help0_10.png");
					img_help[11] = Image.createImage("/help1_0.png");
					img_help[12] = Image.createImage("/help1_1.png");
					img_help[13] = Image.createImage("/help1_2.png");
					img_help[14] = Image.createImage("/help1_3.png");

					if (is_heng)
						qyhelp = new QYHelp(is_heng, 480, 320,
								strMenu, imghelp, str_help, img_help,
								indexXY, menuSize, 25);

				} catch (Exception e) {
				}
			}
			String help = OObject.get(4);
			// Cuts the help text at its last newline (char 10); the text must contain one, since
			// -1 makes substring throw.
			int l = help.lastIndexOf(10);
			help = help.substring(0, l);
			menu_init_infoMsg(help, 1, false);
			menu_info_update();
		}
			break;
		case 12:

			menu_setSoftKeys(false, true);
			break;
		}

		menu_selButton = 0;

		menu_curIndex = (byte) index;

		// Turns the last used index into an item count; menu_firstBtn defaults to that count when
		// no button is found.
		menu_length++;

		menu_firstBtn = menu_length;

		// count, how many items could be visible at screen
		int availableSize = vHeight - (MENU_BORDER_TOP + 6) * 2;

		for (int i = 0; i < menu_length; ++i) {
			if (menu_types[i] == 0) {
				if (menu_images[i] != null)
					availableSize -= menu_images[i].height + 14;
			} else if (menu_types[i] == 3) {
				if (!menu_textmode) {
					if ((menu_bigStrings[i] != null))
						availableSize -= menu_bigStrings[i].length
								* MENU_TEXT_HEIGHT;
					else
						availableSize -= MENU_TEXT_HEIGHT;
					availableSize -= 7;
				}
			} else if ((menu_types[i] == 4) || (menu_types[i] == 5)) {
				availableSize -= 21;
			} else {
				++menu_btnCtn;
				if (menu_selButton + 1 == menu_btnCtn)
					menu_firstBtn = i;
			}
		}

		// For example, 200 pixels left with 30-pixel buttons gives 200 / 37 = 5 visible buttons.
		menu_btnVisible = availableSize / (MENU_BUTTON_HEIGHT + 7);
		firstIndex = menu_selButton;

		menu_initColors(true);

		// scroll up the menu and text to the
		// item from menu you came
		overlay_posY = MENU_BORDER_TOP;
		// Places the overlay so the first button is in view by summing the heights of the items
		// above it.
		for (int i = 0; i < menu_firstBtn; i++) {
			if (menu_types[i] == 0) {
				if (menu_images[i] != null)
					overlay_posY += menu_images[i].height + 7;
			} else if (menu_types[i] == 3)
				overlay_posY += MENU_TEXT_HEIGHT + 7;
			else
				overlay_posY += MENU_BUTTON_HEIGHT + 7;
		}
		// On return to a menu, the saved state overrides the values computed above.
		if (wasChange) {
			menu_selButton = menu_last_indexes[index * 2];
			firstIndex = menu_last_indexes[index * 2 + 1];
			overlay_posY = oldPosY[index];
		}

		// Overwrites every colour set by menu_initColors with 127.
		for (int i = 0; i < menu_colors.length; i++)
			menu_colors[i] = 127;

	}

	/**
	 * Whole kilobytes plus one truncated decimal; 1536 gives " 1.5 ", 1024 gives " 1 ".
	 */
	public static final String bytes2KBytes(int bytes) {
		int kb = (bytes >> 10);
		int dot = (bytes - (kb << 10)) * 10 >> 10;
		return new StringBuilder(" ").append(kb).append(
				dot != 0 ? "." + dot + " " : " ").toString();
	}

	public static final void menu_setSoftKeys(boolean left, boolean right) {

		soft_left = left;
		soft_right = right;
	}

	public void menu_init_infoMsg(String id1, int title, boolean isOkSoftKey) {
		menu_init_infoMsg(id1, OObject.get(title), isOkSoftKey);
	}

	public void menu_init_infoMsg(String id1, String title, boolean isOkSoftKey) {
		menu_textmode = true;
		String[] tmpStr = OObject.getStrings(id1, lineLength, boldFont);

		// number of pages the text needs
		int pages = tmpStr.length / linesPerPage;
		if (linesPerPage * pages < tmpStr.length)
			++pages;

		// Multi-page text gets a type-2 button at MENU_1 instead of a blank text item.
		if (pages > 1) {
			MENU_1 = menu_addButton("");
			menu_types[MENU_1] = 2;
		} else
			MENU_1 = menu_addText("");
		// Exactly one of the two soft keys is enabled.
		menu_setSoftKeys(isOkSoftKey, !isOkSoftKey);
		menu_addLine(false);
		MENU_3 = menu_addText(tmpStr, title);
		menu_info_update();
	}

	public int menu_main_index;
	public static byte[] current_level;// 已经通过的关卡
	public static byte[] unLock_level;// 可以打到的关卡
	public static byte[] LEVEL_WINMENU;
	public static byte[] LEVEL_WINMENU1;
	int gk_cl;
	boolean isChangeLevel = true;
	boolean is_heng;
	int ishelp;
	int gk_cl_js;
	public static int levelk;
	String[] str_help ;
	int[][] indexXY ;
	int[] menuSize ;
	int[] level_board_x;

	Image img_bg, img_wkq, img_xz, img_wxz, img_di, img_guan, img_sz, img_zhang;
	Image img_fhzcd;
	public static boolean hsShouldHaveBack;
	public static byte DEFAULT_LIVES = 3;
	public static byte PLAYER_LIVES;
	public static byte msg_id;
	public static String z_msg_title;
	public static String z_msg_msg;
	public static boolean z_msg_btn;
	public byte z_menu_skirm5_curPlayer;

	public static byte z_menu_skirm3_getCurChoice(boolean b) {
		// Always 0.
		return 0;
	}

	/**
	 * Resets paging for this text; there is one menu_curTitlePage, so a later titled text replaces
	 * the title.
	 */
	public byte menu_addText(String[] bigText, String Archievements) {
		currentPage = 0;

		amountOfPages = bigText.length / linesPerPage;
		if (amountOfPages * linesPerPage < bigText.length)
			++amountOfPages;

		menu_length++;
		menu_types[menu_length] = 3;
		menu_bigStrings[menu_length] = bigText;
		menu_curTitlePage = Archievements;
		return menu_length;
	}

	public byte menu_addBigText(String[] bigText) {
		menu_length++;
		menu_types[menu_length] = 3;
		menu_bigStrings[menu_length] = bigText;
		return menu_length;
	}

	public byte menu_addText(int ID) {
		return menu_addText(OObject.get(ID));
	}

	public byte menu_addText(String str) {
		menu_length++;
		menu_types[menu_length] = 3;
		menu_strings[menu_length] = str;
		return menu_length;
	}

	public byte menu_addButton(int OObjectID) {
		return menu_addButton(OObject.get(OObjectID));
	}

	public byte menu_addButton(String txt) {
		menu_length++;
		menu_types[menu_length] = 1;
		menu_strings[menu_length] = txt;
		++buttonsCnt;
		return menu_length;
	}

	public byte menu_addLine(boolean space) {
		menu_length++;
		menu_types[menu_length] = space ? (byte) 5 : (byte) 4;
		return menu_length;
	}

	public byte menu_addImage(DeviceImage image) {
		menu_length++;
		menu_types[menu_length] = 0;
		menu_images[menu_length] = image;
		return menu_length;
	}

	/**
	 * Called repeatedly; the left and right flags toggle at most every 500 ms, and
	 * flashing_visible every 200 ms, which also flips adderX between -1 and 1.
	 */
	public static void tick_tooltips() {
		// 闪烁动画
		long t = System.currentTimeMillis();

		// Until the left flag has toggled once, lastRightChange is pushed 250 ms ahead of now on
		// every call.
		if (lastLeftChange == 0)
			lastRightChange = t + 250;
		if (t - lastLeftChange > 500) {
			lastLeftChange = t;
			currentLeft = !currentLeft;
		}
		if (t - lastRightChange > 500) {
			lastRightChange = t;
			currentRight = !currentLeft;
		}
		if (t - lastFlashTime > 200) {
			lastFlashTime = t;
			flashing_visible = !flashing_visible;
			adderX = -adderX;
		}
	}

	public static int adderX = -1;
	public static boolean flashing_visible;
	public static long lastFlashTime;
	public static long lastLeftChange;
	public static boolean currentLeft;
	public static long lastRightChange;
	public static boolean currentRight;
	public static boolean forceMenuFocus;
	public void msg_init(byte id, int title, String message, boolean okBtn) {
		msg_init(id, OObject.get(title), message, okBtn);
	}

	public void msg_init(byte id, String title, String message, boolean okBtn) {
		// Case 19 of menu_init reads these statics, so they must be set before the call below.
		msg_id = id;
		z_msg_title = title;
		z_msg_msg = message;
		z_msg_btn = okBtn;
		menu_init((byte) 19, false);
		// Pending key input is cleared after the message menu is built.
		DeviceUtils.inputBuffer = 0;// 按键缓存清空
	}

	public void z_menu_skirm5_update() {
		DeviceImage[] sp;
		if (z_menu_skirm5_curPlayer == 0)
			menu_strings[MENU_2] = getRealName(true);
		else
			menu_strings[MENU_2] = OObject
					.get(skirmish_getPlayerType(z_menu_skirm5_curPlayer));
		menu_strings[MENU_3] = skirmish_getPlayerName(z_menu_skirm5_curPlayer,
				false);
		byte index = skirmish_getPlayerFace(z_menu_skirm5_curPlayer);
		// A negative face index means no portrait is shown.
		if (index >= 0)
			sp = DeviceImage.sprites[index];
		else
			sp = null;
		menu_images[MENU_4] = (sp != null) ? sp[0] : null;

	}

	Image[] imghelp;
	QYHelp qyhelp;

}
