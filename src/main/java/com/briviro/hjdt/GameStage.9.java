package com.briviro.hjdt;

import java.io.DataInputStream;
import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.briviro.core123.DeviceManager;

public class GameStage implements Runnable, CommandListener {

	public static String[] strts;

	public static int loadingCnt = 0;

	public static DeviceImage logo1;

	public boolean wasHidden;

	public byte mode;

	public boolean readyToDraw;

	public static boolean veryFirstBoot;

	public static byte LEVELS_MAX_LEVEL = 0;

	public static OObject LEVELS_STORY_description;

	public static OObject LEVELS_STORY_name;

	public static OObject LEVELS_SKIRMISH_description;

	public static OObject LEVELS_SKIRMISH_name;

	public static boolean refresh_levels_a;

	public static boolean refresh_levels_b;

	public static boolean isOpenMainMenu = false;

	public static Image ld0;

	public static Image ld1;

	public static String[] strs;

	public static boolean loadingk = false;

	public static String[] fileList;

	public static int[] fileOffset;

	public static int[] fileLength;

	public static DataInputStream is;

	public static boolean initialized = false;

	public static DeviceUtils deviceScreen;

	public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static final Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public int fontHeight;

	public int vWidth;

	public int vHeight;

	public static boolean leftButton = true;

	public static boolean rightButton = true;

	public boolean isSplash;

	public String strCurString;

	public char strNxtChar;

	public int strToBlack;

	public int strOffs;

	public int strStartX;

	public byte[] credits_heads;

	public int credits_index;

	public boolean credits_active;

	public boolean splashVisible;

	public static boolean splash_isSecond;

	public static boolean flashing_visible;

	public static byte MENU_INDEX;

	public boolean MENU_MODE_INGAME;

	public byte menu_curIndex;

	public static final byte[] lineFxFrames;

	public static Image menu = null;

	public static byte skirm_currentLevel = 0;

	public static DeviceImage smallArrow;

	public static boolean is_yxzjm = false;

	public static long[] rms_highScores_skirmish;

	public static long[] rms_highScores_single;

	public static byte selectedLevel;

	public static byte LEVEL_TYPE;

	public static byte LEVEL_ENV;

	public int hs_offset;

	public int hs_lastY;

	public static SMS sms;

	public boolean hs_mode_single;

	public boolean SMSVisible;

    protected void Paint_MenuBoard(Graphics g, int y) {
    }

	int[] leftBoard;

	int[] rightBoard;

	int[] boardindex;

	int[] greenBoardH;

	int[] greenLineW;

	int dialogBIndex;

	int dialogLB;

	int dialogRB;

	int dialogGL;

	int dialogGBH;

	protected boolean mainBoard_tick(int tick) {
		return true;
	}

	protected void mainBoard_init(boolean ini, boolean left, boolean right,
			int count) {
		if (ini) {
			// The arrays are reallocated only when ini is set. Otherwise count must not exceed the
			// length of the earlier arrays.
			leftBoard = new int[count];
			rightBoard = new int[count];
			boardindex = new int[count];
			greenBoardH = new int[count];
			greenLineW = new int[count];
		}
		isOpenMainMenu = true;
		for (int i = 0; i < count; i++) {
			boardindex[i] = 0;
			greenLineW[i] = 0;
			greenBoardH[i] = 0;
		}

		leftButton = left;
		rightButton = right;

	}

	// boardindex: 0 draws a line, 1 a filled board, 2 the board image
	protected void mainBoard_paint(Graphics g, int y, int num,
			boolean hasLeft, boolean hasRight) {
		if (boardindex[num] == 2) {
			DeviceImage gb = DeviceImage.sprites[20][0];
			// Subtraction binds tighter than the shift, so this is (width - w) / 2, which centres
			// the element. For example, width 240 and w 146 give x = 47.
			g.setClip(DeviceUtils.width - greenLineW[num] >> 1, y
					- (gb.height >> 1), greenLineW[num], greenBoardH[num]);
			gb.drawImage(g, DeviceUtils.width - greenLineW[num] >> 1, y
					- (gb.height >> 1));
			g.setClipOver();
		}
		if (boardindex[num] == 0) {
			g.setColor(0x35FF11);
			g.drawLine(DeviceUtils.width - greenLineW[num] >> 1, y,
					DeviceUtils.width + greenLineW[num] >> 1, y);
		}
		if (boardindex[num] == 1) {
			g.setColor(0x062013);
			g.fillRect(DeviceUtils.width - greenLineW[num] >> 1, y
					- (greenBoardH[num] >> 1), greenLineW[num],
					greenBoardH[num]);
		}
	}

	public static void drawNumber(Graphics g, int num, Image n, int x, int y) {
		String text = "" + num;
		int nh = n.getHeight();
		// The strip holds ten equal cells, so its width should be a multiple of 10 or the
		// rightmost pixels are lost.
		int nw = n.getWidth() / 10;
		if (num < 0) {
			g.setClip(0, 0, DeviceUtils.width, DeviceUtils.height);
			g.setColor(0, 255, 0);
			g.drawString("-", x, y - 5, 0);
			g.setClipOver();
		}
		// the image holds the digits 0-9 side by side
		for (int i = 0; i < text.length(); i++) {
			// Subtracting 48 (the code of '0') turns each character into its digit value, so the
			// whole number must be non-negative for every cell to index 0-9.
			int cr = -48 + text.charAt(i);
			g.setClip(i * nw + x, y, nw, nh);
			// The clip shows one cell at i*nw + x, and the strip is shifted left by cr cells. For
			// example, with nw = 8, digit 3 at i = 1 draws the strip at x - 16, so its fourth cell
			// lands in the clip.
			g.drawImage(n, (-cr + i) * nw + x, y, 0);
			g.setClipOver();
		}
	}

	protected void menuBoard_init(boolean isClose, int fontHeight) {

	}

	long lastBoardShow;

	/**
	 * While opening, this returns true only once dialogBIndex reaches 6. While closing, it returns
	 * false until dialogRB reaches the screen width, then true, so a true result means fully open
	 * or fully closed depending on isOpen.
	 */
	protected boolean menuBoard_tick(boolean isOpen, int fontHeight) {
		boolean isOpenFull = true;

		long curTime = System.currentTimeMillis();
		// The timer starts on the first call, so the first 10 ms step is measured from that call.
		if (lastBoardShow == 0) {
			lastBoardShow = curTime;
		}
		if (isOpen) {
			if (dialogLB < 0) {
				// The side boards slide 6 px per tick and are snapped to their end positions, so
				// the bigger steps only begin once dialogLB is exactly 0.
				dialogLB += 6;
			}
			if (DeviceImage.sprites[20] != null) {
				if (dialogRB > DeviceUtils.width
						- DeviceImage.sprites[20][0].width) {

					dialogRB -= 6;
				}
				if (dialogLB > 0) {
					dialogLB = 0;
				}
				if (dialogRB < DeviceUtils.width
						- DeviceImage.sprites[20][0].width) {
					dialogRB = DeviceUtils.width
							- DeviceImage.sprites[20][0].width;
				}
			}
			if (dialogLB == 0) {
				switch (dialogBIndex) {
				case 0:
					// Opening jumps straight from 0 to 3, so states 1 and 2 are only passed
					// through while closing.
					dialogBIndex += 3;
					break;
				case 1:
				case 2:
				case 3:
					if (curTime - lastBoardShow > 10) {
						dialogBIndex++;
						lastBoardShow = curTime;
					}
					break;
				case 4:

					// The green line grows 8 px and the board 6 px per tick, but the index still
					// moves on after one tick, so each grows by only one step during opening.
					if (dialogGL < 146) {
						dialogGL += 8;
					}
					dialogBIndex++;
					break;
				case 5:

					if (dialogGBH < 86) {
						dialogGBH += 6;
					}
					dialogBIndex++;
					break;

				}
				isOpenFull = dialogBIndex == 6;
			} else {
				isOpenFull = false;
			}

		} else {
			switch (dialogBIndex) {
			case 0:
				if (dialogLB > -DeviceImage.sprites[20][0].width) {
					dialogLB -= 6;
				}
				if (dialogRB < DeviceUtils.width) {
					dialogRB += 6;
				}
				// fully closed
				if (dialogRB >= DeviceUtils.width) {
					return isOpenFull;
				}
				break;

			case 2:
				if (curTime - lastBoardShow > 10) {
					// Closing goes from 2 straight back to 0, mirroring the 0 to 3 jump while
					// opening.
					dialogBIndex -= 2;
					lastBoardShow = curTime;
				}

				break;
			case 3:
				if (curTime - lastBoardShow > 10) {
					dialogBIndex--;
					lastBoardShow = curTime;
				}
				break;

			case 4:

				if (dialogGL > 0) {
					dialogGL -= 8;
				} else {
					dialogGL = 0;

					dialogBIndex--;
				}
				break;
			case 5:

				if (dialogGBH > 0) {
					dialogGBH -= 6;
				} else {
					dialogGBH = 0;
					dialogBIndex--;
				}
				break;

			case 6:
				dialogBIndex--;
				break;
			}
			isOpenFull = false;

		}
		return isOpenFull;
	}

	public static void freeLoading() {
		if (ld0 != null) {
			ld1 = null;
			ld0 = null;
		}
	}

	public static void readLoading() {
		try {
			if (ld0 == null) {
				ld0 = Image.createImage("/ld0.png");
				ld1 = Image.createImage("/ld1.png");
			}
		} catch (Exception ex2) {
		}

	}

	public void drawSoft(Graphics g, DeviceImage soft1, DeviceImage soft2,
			boolean val1, boolean val2) {
		if (val1) {
			soft1.drawImage(g, 2, vHeight - soft1.height - 2);
		}
		if (val2) {
			soft2.drawImage(g, vWidth - soft2.width - 2, vHeight - soft2.height
					- 2);
		}
	}

	public void drawSoft(Graphics g, String str1, String str2, boolean val1,
			boolean val2) {
		if (val1) {
			// 32|4 is BOTTOM|LEFT and 32|8 below is BOTTOM|RIGHT, which keeps the labels 2 px
			// inside the lower corners.
			g.drawString(str1, 2, vHeight - 2, 32 | 4);
		}
		if (val2) {
			g.drawString(str2, vWidth - 2, vHeight - 2, 32
					| 8);
		}
	}

    public void lines_paint(Graphics g) {
		int k = lineFxFrames.length - 1;
	}

	public void glCache() {
	}

	public void d3d_drawBackground(Graphics g) {
		// The clip is extended by InGame.dis_y below the view height.
		g.setClip(0, 0, vWidth, vHeight + InGame.dis_y);
		if (MENU_INDEX == 0) {
			if (!MENU_MODE_INGAME) {
				g.drawImage(menu, 0, 0, 0);
			} else {
				CG.drawMenuBg(g);
			}

		} else {
			CG.drawMenuBg(g);
		}
		g.setClipOver();
	}

	public void drawQY(Graphics g, int width, int height, String[] str) {
		for (int i = 0; i < str.length; i++) {
			g.drawString(str[i], DeviceUtils.width >> 1, (DeviceUtils.height >> 1)
					- 20 + Font.getFont(64, 0, Font.SIZE_SMALL).getHeight()
					* i, Graphics.TOP | Graphics.HCENTER);
		}
		g.drawString("访问", 3, DeviceUtils.height - 3, Graphics.BOTTOM
				| Graphics.LEFT);
		g.drawString("退出", DeviceUtils.width - 3, DeviceUtils.height - 3,
				Graphics.BOTTOM | Graphics.RIGHT);
	}

	public boolean showLoading(Graphics g) {
		// A loading count of 2 writes the record store once. run() leaves the count at 2 after a
		// fresh load.
		if (loadingCnt == 2) {
			rms_write();
		}
		// At 180 the counter wraps to 0, so the bar restarts in the same call.
		if (loadingCnt == 180) {
			g.setClip(0, 0, DeviceUtils.width, DeviceUtils.height);
			g.drawImage(ld0, DeviceUtils.width >> 1, 0, Graphics.HCENTER
					| Graphics.TOP);
			g.setClipOver();
			loadingCnt = 0;
		}

		// If either image failed to load in readLoading, nothing is drawn here.
		if ((loadingCnt < 180) && (ld0 != null) && (ld1 != null)) {
			loadingk = true;
			g.setClip(0, 0, DeviceUtils.width, DeviceUtils.height);
			g.drawImage(ld0, DeviceUtils.width >> 1, 0, Graphics.HCENTER
					| Graphics.TOP);
			g.setClipOver();

			// progress bar revealed by widening the clip
			g.setClip(0, 0, (DeviceUtils.width - ld1.getWidth() >> 1)
					+ loadingCnt, DeviceUtils.height);
			g.drawImage(ld1, (DeviceUtils.width >> 1) + 4,
					DeviceUtils.height - 32, Graphics.HCENTER | Graphics.VCENTER);
			g.setClipOver();

			g.setClip(0, 0, DeviceUtils.width, DeviceUtils.height);
			g.setFont(boldFont);
			g.setColor(0xFFFFFF);
			for (int i = 0; i < strs.length; i++) {
				g.drawString(strs[i], DeviceUtils.width / 2, boldFont.getHeight()
						* i + 10, Graphics.HCENTER | Graphics.TOP);
			}

			if (loadingCnt < 180) {
				loadingCnt++;
			}

			g.setClipOver();

			return true;
		}
		return true;
	}

    public void paintScreen(Graphics g) {
		if (is_yxzjm) {
			is_yxzjm = false;
		}
		// While the SMS screen is shown, it replaces every other mode's painting.
		if (SMSVisible) {
			sms.paint(g);
			return;
		}
		g.setFont(boldFont);
		switch (mode) {

		case -3:
			int scry = vHeight - boldFont.getHeight() - 10;
			CG.drawMenuBg(g);
			if (credits_active) {
				// Each channel is scaled by strOffs/256. For example, strOffs 128 gives red
				// 0xff*128>>8 = 127.
				int cr = 0xff * strOffs >> 8;
				int cg = 0xff * strOffs >> 8;
				int cb = 0x33 * strOffs >> 8;
				g.setColor(0xff * strToBlack >> 8, 0xff * strToBlack >> 8,
						0x33 * strToBlack >> 8);
				g.drawString(strCurString, strStartX, (vHeight >> 1) + 0, Graphics.LEFT | Graphics.TOP);
				g.setColor(cr, cg, cb);
				g.drawString("" + strNxtChar, strStartX
						+ boldFont.stringWidth(strCurString), (vHeight >> 1)
						+ 0, Graphics.LEFT | Graphics.TOP);
				// The portrait is drawn only while strToBlack is between 1 and 253 and the head
				// entry is not -1. Its x moves from vWidth at 0 towards -width at 256, so it
				// slides right to left.
				if (strToBlack <= 0xfd && strToBlack != 0
						&& credits_index < credits_heads.length
						&& credits_heads[credits_index] != -1) {
					DeviceImage img = DeviceImage.sprites[credits_heads[credits_index]
							% DeviceImage.MAX_NUMBER_OF_BOTS][0];
					img.drawImage(g, vWidth
							- (((vWidth + img.width) * strToBlack) >> 8),
							(vHeight >> 1) + (fontHeight << 1));
				}
			}
			g.setClip(0, 0, vWidth, vHeight);
			g.setColor(0xffffff);
			g.drawLine(0, scry, vWidth, scry);
			g.setColor(0xff551155);
			g.fillRect(0, scry + 1, vWidth, vHeight - scry);
			g.setClipOver();
			break;
		case 3:
			System.out.println("主菜单退出");
			g.setColor(0);
			g.fillRect(0, 0, DeviceUtils.width, DeviceUtils.height);
			g.setColor(0xFFFFFF);
			drawQY(g, DeviceUtils.width, DeviceUtils.height, GameStage.parseTxt(
					SMS.strExit, DeviceUtils.width, GameStage.titleFont, '\n'));
			break;
		case 2:
			if (!readyToDraw) {
				showLoading(g);
				break;
			}
			if (menu_curIndex == 18) {
				System.out.println("排行榜");
				d3d_drawBackground(g);
				g.setColor(MovingObject.BG_COLOR[hs_mode_single ? 0 : 1]);
				int curY = 0;
				if (curY > 0) {
					g.fillRect(0, 0, vWidth, curY);
				}
				curY = hs_lastY;

				boolean state = false;

				// Ten rows share the height below hs_lastY, and curTable must hold at least ten
				// scores.
				int stepY = (vHeight - curY) / 10;
				int curX = (vWidth - 70 >> 1) - 4;
				long[] curTable;
				if (hs_mode_single) {
					curTable = rms_highScores_single;
				} else {
					curTable = rms_highScores_skirmish;
				}
				for (int i = 0; i < 10; i++) {
					String str = new StringBuilder().append((i + 1)).toString();
					// Ranks are padded to two digits, so row 1 shows as ":01:".
					if (str.length() < 2) {
						str = "0" + str;
					}
					g.setColor(0);
					// alternate row colours
					g.setColor(state ? 0xFF121C46 : 0x733F84);
					if (state) {
						state = false;
					} else {
						state = true;
					}

					DeviceImage.drawBitmapString(g, ":" + str + ":", curX, curY,
							0);
					DeviceImage.drawBitmapString(g, "" + curTable[i], curX + 35, curY,
							Graphics.RIGHT);
					curY += stepY;
				}
			} else {
				d3d_drawBackground(g);
			}
			menu_paint(g);
			break;
		case -1:
			if (splashVisible) {
				if (splash_isSecond) {
					if (flashing_visible) {
						g.setColor(0xffffff);
						g.drawString("触摸屏幕继续", vWidth >> 1, vHeight - 20, Graphics.HCENTER
								| Graphics.TOP);
					}
					break;
				}
				g.setColor(0xffffff);
				g.fillRect(0, 0, vWidth, vHeight);
				logo1.drawImage(g, vWidth - logo1.width >> 1, vHeight
						- logo1.height >> 1);
				break;
			}
			// falls through to the loading screen
		case -2:
		case 0:
		case 1:
			g.setColor(0);
			g.fillRect(0, 0, vWidth, vHeight);
			showLoading(g);
			break;

		}

	}

	public static void resetLevels(boolean isStoryMode) {
		try {
			// The garbage collector runs first so the old lists can be reclaimed before new ones
			// are allocated.
			Runtime.getRuntime().gc();
			if (isStoryMode) {
				// Each list is rebuilt only once per refresh flag. Later calls return until the
				// flag is set again.
				if (!refresh_levels_a) {
					return;
				}
				refresh_levels_a = false;
				LEVELS_STORY_name = new OObject();
				LEVELS_STORY_description = new OObject();
				for (byte i = 0; i < LEVELS_MAX_LEVEL; i++) {
					selectedLevel = i;
				}
			} else {
				if (!refresh_levels_b) {
					return;
				}
				refresh_levels_b = false;

				LEVELS_SKIRMISH_name = new OObject();
				LEVELS_SKIRMISH_description = new OObject();
				skirm_currentLevel = 0;
				for (int i = 28; i < 32; i++) {
					selectedLevel = (byte) i;
				}
				levels_addToList();
				// The saved skirmish index is reset to 0 when it exceeds
				// LEVELS_SKIRMISH_name.hash.
				if (skirm_currentLevel > LEVELS_SKIRMISH_name.hash) {
					skirm_currentLevel = 0;
				}
			}
			closeStream();
		} catch (Exception ex) {
		}
	}

    @Override
	public void run() {
		if (mode == -3) {
			DeviceUtils.mustSwitchToPausedMode = true;
			return;
		}
		if (mode == 0 || mode == -1||mode ==-2) {
			if (DeviceImage.sprites == null) {
				loadingCnt = 0;
				// A random tip is picked from strts and wrapped to 470 px, so strts must not be
				// empty.
				strs = parseTxt(strts[new Random().nextInt(strts.length)],
						470, boldFont, '\n');
				try {
					if (!initialized) {
						// The flag is set before reading, so a failed header parse is not retried.
						initialized = true;
						try {
							closeStream();
							// pak header: table of file names, offsets and lengths
							is = new DataInputStream(DeviceManager.device
									.getResourceAsStream("/resource0.pak"));
							// The first short is the header length. It is added to every stored
							// offset, so fileOffset holds absolute positions in the pak. For
							// example, a header of 120 and a stored 0 give 120.
							int fl_length = is.readShort();
							int numFiles = is.readShort();
							fileList = new String[numFiles];
							fileOffset = new int[numFiles];
							fileLength = new int[numFiles];
							for (int i = 0; i < numFiles; i++) {
								fileList[i] = is.readUTF();
								fileOffset[i] = is.readInt() + fl_length;
								fileLength[i] = is.readShort();
							}
							closeStream();
						} catch (Exception ex) {
						}
					}
					closeStream();
					DeviceImage.initSprites(vWidth);
					if (veryFirstBoot) {
						veryFirstBoot = false;
						if (logo1 == null) {
							smallArrow = new DeviceImage("a2.png");
						}
						resetLevels(true);
					}
					DeviceImage.loadGenericPictures();
					closeStream();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			// After a fresh load the count goes from 0 to 2, which triggers rms_write on the next
			// loading frame.
			loadingCnt += 2;
			if (!isSplash) {
				deviceScreen.currentGameStage = new GameStage((byte) 2);
			} else {
				splashVisible = true;
			}
			return;
		}

		// Finishing the highest unlocked level outside type 1 unlocks the next one and marks the
		// story list for rebuilding. Level 28 instead returns to the menu.
		if (selectedLevel + 1 >= LEVELS_MAX_LEVEL && LEVEL_TYPE != 1) {
			if (selectedLevel == 32 - 4) {
				GameStage gs = new GameStage((byte) 2, true);
				gs.wasHidden = wasHidden;
				deviceScreen.currentGameStage = gs;
				return;
			}
			refresh_levels_a = true;
			LEVELS_MAX_LEVEL = (byte) (selectedLevel + 1);
			refresh_levels_a = true;
		}
		DeviceImage.releaseGame();
		DataInputStream dis = preInitLevel();
		freeMenu();
		System.out.println(LEVEL_ENV+"--------------------------***");
		InGame ig = new InGame(dis, LEVEL_TYPE, LEVEL_ENV, false, (byte) 0);
		ig.wasHidden = wasHidden;
		deviceScreen.currentGameStage = ig;

	}
}
