package com.briviro.hjdt;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextBox;

public class GameStage implements Runnable, CommandListener {
	public static final Font boldFont = Font.getFont(0, 0, 8);
	public static DeviceUtils deviceScreen;
	public static String player_name;
	public static boolean GOTNAME;
	public int lineLength;

	// highscores
	public static Command cx_nameOk;
	public static Command cx_pwdOk;
	public static Command nameOk;
	public static TextBox g_textbox;
	public static String CX_NAME;
	public static String CX_PWD;
	public static boolean forceMenuFocus;

	public void highscoreAction() {
		if (newHishScore_isSkirmish)
			menu_init((byte) 0, false);
		else
			menu_init((byte) 17, true);

		if (newHishScore_isSkirmish)
			forceMenuFocus = true;
	}

	public static byte MENU_1, MENU_2, MENU_3;
	public static byte skirm_currentLevel;
	public static boolean newHishScore_isSkirmish;
	public static byte LEVELS_MAX_LEVEL;
	public static OObject LEVELS_SKIRMISH_description, LEVELS_SKIRMISH_name;

	public void z_menu_skirm2_update() {
		OObject n = LEVELS_SKIRMISH_name.next;
		OObject d = LEVELS_SKIRMISH_description.next;
		int s = 0;
		selectedLevel = LEVELS_MAX_LEVEL;
		// Walks past the head node, one step per level, so selectedLevel ends as LEVELS_MAX_LEVEL
		// + skirm_currentLevel (10 and 2 give 12). Both lists need at least skirm_currentLevel + 1
		// nodes after the head.
		while (s != skirm_currentLevel) {
			n = n.next;
			d = d.next;
			s++;
			selectedLevel++;
		}
		menu_strings[MENU_2] = (String) n.data;
		menu_bigStrings[MENU_3] = OObject.getStrings((String) d.data,
				lineLength, boldFont);
	}

	public static byte selectedLevel;

	public String[][] menu_bigStrings;
	public int menu_selButton;
	public int amountOfPages;
	public int currentPage;
	public String[] menu_strings;
	public int[] menu_colors;
	public int menu_btnCtn;
	public String menu_curTitlePage;

	public void menu_info_update() {
		if (amountOfPages > 1) {
			// Three pages on page index 1 show "<<  title 2/3  >>".
			menu_strings[MENU_1] = "<<  " + menu_curTitlePage + " "
					+ (currentPage + 1) + "/" + amountOfPages + "  >>";
		} else {
			menu_strings[MENU_1] = menu_curTitlePage;
		}
	}

	public void z_menu_profile_changePlayerType() {
	}

	public static final int goToPosition(int currentPosition,
			int destinationPosition, int speed) {
		if (currentPosition < destinationPosition) {
			// Clamps so the step never overshoots: 250 toward 255 at speed 10 returns 255.
			if ((currentPosition += speed) > destinationPosition)
				currentPosition = destinationPosition;
		} else if (currentPosition > destinationPosition) {
			if ((currentPosition -= speed) < destinationPosition)
				currentPosition = destinationPosition;
		}
		return currentPosition;
	}

	public void menu_initColors(boolean hard) {
		for (int i = 0; i < menu_btnCtn; i++) {
			int nColor = menu_colors[i];
			int dColor;

			if (i == menu_selButton) {
				dColor = 255;
			} else {
				// Brightness drops 50 per button away from the selection: three away gives 105,
				// six away gives -45, which is clamped to 0.
				dColor = 255 - MovingObject.abs(i - menu_selButton) * 50;
			}
			if (dColor < 0)
				dColor = 0;

			// Fades by at most 10 per call; hard skips the fade.
			nColor = goToPosition(nColor, dColor, 10);
			if (hard)
				nColor = dColor;
			menu_colors[i] = nColor;
		}
	}

	public String getRealName(boolean withExtention) {
		String pl = withExtention ? "(\u73a9\u5bb6)" : "";
		return player_name + pl;
	}

	@Override
	public void commandAction(Command c, Displayable d) {
		if (c == nameOk) {
			player_name = g_textbox.getString();
			// An empty entry stores "?" and leaves GOTNAME false.
			if (player_name.length() == 0) {
				player_name = "?";
				GOTNAME = false;
			} else {
				GOTNAME = true;
			}
			menu_init((byte) 13, true);
		} else if (c == cx_nameOk) {
			CX_NAME = g_textbox.getString();
		} else if (c == cx_pwdOk) {
			CX_PWD = g_textbox.getString();
		}
		// Clears pending input before the main screen returns.
		DeviceUtils.inputBuffer = 0;
		deviceScreen.switchToMainScreen();
	}
}
