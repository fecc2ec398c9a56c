package com.briviro.hjdt;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.briviro.core123.QYHelp;

public class GameStage implements Runnable, CommandListener {

	public static int levelk;
	public static byte[] current_level;
	public static byte[] LEVEL_WINMENU;
	public static byte[] LEVEL_WINMENU1;
	public static byte[] LEVEL_WINMENU2;
	
	public static DeviceImage main_menu[];

	public static DeviceImage xz;		//选择图标
	public static DeviceImage confirmBtn;
	public static DeviceImage backBtn;
	public static Image imgMore;
	public static DeviceImage paihb1;
	public static SMS sms_gameMode;
	Image img_bg,img_xz,img_wkq,img_guan,img_zhang,img_sz,img_wxz,img_di,img_fhzcd;
	int gk_right;
	int gk_right_num;
	int gk_num;
	
	public static int adderX = -1;
	boolean isGQ;

	public static byte selectedLevel;		//选择关卡
	public static byte PLAYER_LIVES;
	public static boolean isIngame;
	public static int ingmcg;
	public static boolean is_gmcg;
	public byte MENU_BORDER_TOP;
	public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public int[] menu_colors;
	public byte menu_curIndex;
	public static boolean soft_left;
	public static boolean soft_right;
	public int textOffsetY;
	public boolean MENU_MODE_INGAME;
	public static byte MENU_2;
	public static boolean is_music;

	public byte[] menu_types;

	public byte menu_length;

	public String[] menu_strings;

	public String[][] menu_bigStrings;

	public DeviceImage[] menu_images;

	public int menu_btnCtn;

	public boolean menu_textmode;

	public long temp,temp1;

	public int menu_num;
	
	int ishelp;
	public int menu_weapon_index;
	public boolean weapon_selected_tip;
	public static int weaponBlock = 0;
	public int menu_line;
	public boolean is_gmcgk;
	public int num;

	public static int MENU_X_SELECT_OFFSET;
	public static boolean forceMenuFocus;
	public static byte MENU_BUTTON_HEIGHT;
	public static byte MENU_TEXT_HEIGHT;
	public int currentPage;
	public boolean drawBorder;
	public int firstIndex;
	public int fontHeight;
	public int linesPerPage;
	public int menu_btnVisible;
	public int menu_selButton;
	public int overlay_destWidth;
	public int overlay_destY;
	public int overlay_posY;
	QYHelp qyhelp;
	public int overlay_curWidth;
	public int vWidth;
	public int vHeight;
	public DeviceImage imgygm;
	public DeviceImage[] shopBtns;
	public DeviceImage[] shopIcons;
	public DeviceImage[] shopStrs;
	public String[] shopDes;
	public DeviceImage[] menu_arrows;

	/**
	 * Draws the generic entry list first, then the screen-specific layer chosen by menu_curIndex,
	 * then the soft keys. vHeight is refreshed on every call, but vWidth is not.
	 */
	public void menu_paint(Graphics g) {
		InGame.is_back_k = false;
		
		vHeight = DeviceUtils.height;
		
		boolean firstText ;
		int i, j, y, len, selx, sely;
		firstText = true;
		y = MENU_BORDER_TOP;
		// Buttons numbered firstIndex through firstIndex + menu_btnVisible inclusive are drawn,
		// one more than menu_btnVisible. For example, firstIndex 2 and menu_btnVisible 3 draw
		// buttons 2 to 5.
		int maxDrawButton = firstIndex + menu_btnVisible;
		int curButton = 0;
		int color = 0;
		g.setFont(boldFont);
		
		int startX = (vWidth - overlay_curWidth) >> 1;
		boolean arrowTop = false;
		boolean arrowBottom = false;
		
		if (menu_curIndex==15) {
			g.drawImage(img_fhzcd, 240, 140, Graphics.TOP | Graphics.HCENTER);
		}

		for (int idx = 0; idx < menu_length; idx++) {
			switch (menu_types[idx]) {
			case 0:
				// Image
				if (menu_images[idx] != null) {
					menu_images[idx].drawImage(g, (vWidth - menu_images[idx].width) >> 1, y);
					
					if (drawBorder) {
						g.setColor(0xffffff);
						g.drawRect(((vWidth - menu_images[idx].width) >> 1) - 1, y - 1, menu_images[idx].width + 1, menu_images[idx].height + 1);
					}
				}

				// increase Y
				if (menu_images[idx] != null)
					y += menu_images[idx].height;

				// Together with the +7 at the end of the loop, each image gets 14 px of space
				// below it.
				y += 7;
				break;
			case 3:
				// String
				g.setColor(0xeeddee);

				if (menu_bigStrings[idx] != null) {
					int startIndex = 0;
					int maxIndex = menu_bigStrings[idx].length;

					if (menu_textmode) {
						startIndex = currentPage * linesPerPage;
						maxIndex = startIndex + linesPerPage;

						if (maxIndex > menu_bigStrings[idx].length)
							maxIndex = menu_bigStrings[idx].length;
					}

					for (i = startIndex; i < maxIndex; i++) {
						g.drawString(menu_bigStrings[idx][i], vWidth >> 1, y
								+ textOffsetY + 0, Graphics.TOP | Graphics.HCENTER);
						y += MENU_TEXT_HEIGHT;
					}
					// The help screen paints the background and help over the whole 480x320 area,
					// covering the lines just drawn.
					if(menu_curIndex==11&&ishelp!=0){
						menu_setSoftKeys(false, false);
						menu_setSoftKeys(false, false);
						g.setClip(0, 0, 480, 320);
						g.drawImage(img_bg, 0, 0, Graphics.LEFT | Graphics.TOP);
						qyhelp.drawHelp(g);
						g.setClipOver();
					}
					
				} else if (menu_strings[idx] != null) {
					g.setFont(boldFont);

					// Only the first text entry gets title styling: a darker copy offset by one
					// pixel left and down, then the light copy on top.
					if (firstText) {
						// First text : draw it with title style
						firstText = false;
						g.setColor(0x4a5d73);
						g.setFont(titleFont);
						g.drawString(menu_strings[idx], (vWidth >> 1) - 1, y
								+ textOffsetY + 1 + 0, Graphics.TOP
								| Graphics.HCENTER);
						g.setColor(0xacb2c5);
						g.drawString(menu_strings[idx], vWidth >> 1, y
								+ textOffsetY + 0, Graphics.TOP | Graphics.HCENTER);
					} else {
						g.drawString(menu_strings[idx], vWidth >> 1, y
								+ textOffsetY + 0, Graphics.TOP | Graphics.HCENTER);
					}
					
					y += MENU_TEXT_HEIGHT;
				}

				y += 7;
				break;
			case 4: // draw a line
				// The line is about 39% of the width, for example 480 * 100 / 255 = 188 px. This
				// overwrites startX.
				len = (vWidth * 100 / 255);
				startX = (vWidth - len) >> 1;
				i = y + 3;
				g.setColor(0xffffff);
				g.drawLine(startX, i, startX + len, i);

				y += 7;
				break;
			case 5: // free height
				y += 3;
				break;
			default:
				// The focus target is tracked even when the selected button is scrolled out of
				// view. forceMenuFocus makes overlay_posY jump straight to the target once.
				if (curButton == menu_selButton) {
					overlay_destY = y;
					
					if (forceMenuFocus) {
						overlay_posY = overlay_destY;
						forceMenuFocus = false;
					}
					
					overlay_destWidth = boldFont.stringWidth(menu_strings[idx])
							+ MENU_X_SELECT_OFFSET;
				}

				// is the button visible?
				if (curButton >= firstIndex && curButton <= maxDrawButton) {
					// compute the color to use
					color = menu_colors[curButton];

					// 0xFF gives white. Any other value is used as blue, with red = value - 0x25
					// and green = value - 0x30, each clamped at 0. For example, 0x40 gives (0x1B,
					// 0x10, 0x40).
					if (color != 0xFF) {
						j = color - 0x25;

						if (j < 0)
							j = 0;

						i = color - 0x30;

						if (i < 0)
							i = 0;
						
						g.setColor(j, i, color);
					} else {
						g.setColor(color, color, color);
					}
					g.drawString(menu_strings[idx], vWidth >> 1, y + textOffsetY
							+ 0, Graphics.TOP | Graphics.HCENTER);
					y += MENU_BUTTON_HEIGHT;

					// A string right after a button pulls up by 14 px, cancelling the two 7 px
					// gaps.
					if (idx != (menu_length - 1)
							&& menu_types[idx + 1] == 3)
						y -= 14;

				} else {
					// This cancels the +7 at the end of the loop, so hidden buttons take up no
					// height.
					y -= 7;
					if (curButton < firstIndex && !arrowTop) {
						arrowTop = true; // prevent from doing this two times
											// in the same menu
						menu_arrows[1].drawImage(g,
								(vWidth - menu_arrows[1].width) >> 1, y
										- menu_arrows[1].height - 3);
					}

					if (curButton > maxDrawButton && !arrowBottom) {
						arrowTop = true;

						if (menu_curIndex == 2) {
						}
						menu_arrows[0].drawImage(g,
								(vWidth - menu_arrows[1].width) >> 1, y + 3 + 0);
					}
				}

				// Only button-type entries are counted, so menu_colors and menu_selButton are
				// indexed by button number, not by entry index.
				curButton++;
				break;
			}

			y += 7;
		}

		g.setColor(0xffffff);
		int imgX, drawX, drawY;
		DeviceImage img, imgbg;
		switch (menu_curIndex) {
		// 主界面
		case 0:
			y = DeviceUtils.height - 80;

			if (MENU_MODE_INGAME) {
				menu_setSoftKeys(false, false);
				
				y = 75;
				g.setClip(0, 0, vWidth, vHeight);
				
				for (i = 0; i < menu_num; i++) {
					img = DeviceImage.sprites[23][i];
					imgbg = DeviceImage.sprites[21][0];
					imgbg.drawImage(g, (vWidth - imgbg.width) >> 1,  y);
					img.drawImage(g, (vWidth - img.width) >> 1, y + 10);
					
					y += imgbg.height + 5;
				}
				
				g.setClipOver();
			} else { //游戏主界面

				img = main_menu[0];
				img.drawImage(g, 0, DeviceUtils.height - img.height);
				g.drawImage(imgMore, DeviceUtils.width - imgMore.getWidth(), 140, 0);
				if(is_music)
				{
					img = main_menu[3];				
				}else{
					img = main_menu[4];	
				}
				img.drawImage(g, DeviceUtils.width - img.width, 70);
				if(!DeviceUtils.is_demo){
					if (shopBtns[0] != null) {
						shopBtns[0].drawImage(g, DeviceUtils.width-shopBtns[0].width+19, -10);
					}
				}
			}
			break;

		// 主菜单
		case 1:
			selx = 0;
			sely = 0;
			img = DeviceImage.sprites[30][0];
			img.drawImage(g, (DeviceUtils.width - img.width) >> 1, 20);

			// The first background sprite is shown until temp passes 5 paints, then num stays 1.
			// temp is also the value shown on screen 16.
			if (num == 0) {
				imgbg = DeviceImage.sprites[26][0];
				temp++;
				if (temp > 5) {
					num = 1;
				}

			} else {
				imgbg = DeviceImage.sprites[27][0];

			}

			drawX = (vWidth >> 1) - 110;
			drawY = (vHeight >> 1) + 10;
			// selx and sely are set only for the selected button. If menu_selButton is outside 0
			// to 2, the cursor is drawn relative to (0, 0).
			if (menu_selButton == 0) {
				img = DeviceImage.sprites[29][0];
				selx = drawX;
				sely = drawY - 20;
				imgbg.drawImage(g, selx + 25, sely + 30, Graphics.VCENTER|Graphics.HCENTER, 0);
			} else {
				img = DeviceImage.sprites[28][0];
			}
			img.drawImage(g, drawX, drawY);

			drawX = (vWidth >> 1) - 20;
			drawY = 85;
			if (menu_selButton == 1) {
				img = DeviceImage.sprites[29][1];
				selx = drawX;
				sely = drawY - 20;
				imgbg.drawImage(g, selx + 25, sely + 30, Graphics.VCENTER|Graphics.HCENTER, 0);
			} else {
				img = DeviceImage.sprites[28][1];
			}
			img.drawImage(g, drawX, drawY);

			drawX = (vWidth >> 1) + 70;
			drawY = vHeight - 120;
			if (menu_selButton == 2) {
				img = DeviceImage.sprites[29][2];
				selx = drawX;
				sely = drawY - 20;
				imgbg.drawImage(g, selx + 25, sely + 30, Graphics.VCENTER|Graphics.HCENTER, 0);
			} else {
				img = DeviceImage.sprites[28][2];
			}
			img.drawImage(g, drawX, drawY);
			img = xz;
			img.drawImage(g, selx + 10, sely - img.width+adderX);
			break;

		// 关卡选择
		case 2:
			g.setColor(0x0cff00);
			g.setFont(titleFont);

			// zhangh is the span from the first to the last row. With 4 rows, a 40 px image and a
			// 5 px gap, it is 135, so on a 320 px screen the first row sits at y = 92.
			int guannum = gk_right_num;
			img = DeviceImage.sprites[33][0];
			int guanheight = img_xz.getHeight();
			int disy = 5;
			int zhangh = (guannum - 1) * (guanheight + disy);
			y = (vHeight - zhangh) >> 1;
			
			imgbg = DeviceImage.sprites[27][0];

			imgX = (imgbg.width >> 1) + 60;
			
			for (i = 0; i < guannum; i++) {
				g.setColor(0x0cff00);

				if (isGQ && gk_right == i) {
					g.drawImage(img_xz, vWidth >> 1, y - (guanheight >> 1), Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawImage(img_wxz, vWidth >> 1, y - (guanheight >> 1), Graphics.LEFT | Graphics.TOP);
				}

				g.setColor(0xffffff);

				int fn = 0;
				// fn is the number of levels before chapter gk_num, read from the table chosen by
				// levelk. A levelk other than 0 to 2 leaves fn at 0. Row i shows level fn + i + 1.
				if (gk_num > 0) {
					switch (levelk) {
					case 0:
						fn = LEVEL_WINMENU[gk_num - 1];
						break;
					case 1:
						fn = LEVEL_WINMENU1[gk_num - 1];
						break;
					case 2:
						fn = LEVEL_WINMENU2[gk_num - 1];
						break;
					}
				}
				String fz = "第" + (fn + i + 1) + "关";

				// A level is locked when it is more than one past current_level[levelk]. With a
				// stored value of 3, levels 1 to 4 are open.
				if (fn + i + 1 > current_level[levelk] + 1) {
					g.drawImage(img_wkq, (vWidth >> 1) + 23, y
							- (img.height >> 1), 0);
				} else {
					g.drawImage(img_di, (vWidth >> 1) + 13, y
							- (img.height >> 1), 0);
					// Two-digit numbers start 8 px further left to stay roughly in the same place.
					if ((fn + i + 1) < 10) {
						drawNumber(g, (fn + i + 1), img_sz, (vWidth >> 1) + 38,
								y - (img.height >> 1));
					} else {
						drawNumber(g, (fn + i + 1), img_sz, (vWidth >> 1) + 30,
								y - (img.height >> 1));
					}
					g.drawImage(img_guan, (vWidth >> 1) + 63,
							y - (img.height >> 1), 0);
				}
				y += guanheight + disy;
			}

			y = (vHeight - imgbg.height) >> 1;
			
			imgX = 60;
			xz.draw180Image(g, (((imgbg.width - xz.width) >> 1)) + imgX, y - xz.height - 5, 0);
			imgbg.drawImage(g, imgX, y);
			g.drawImage(img_di, 87, 149, 20);
			// gk_num is zero-based, so the chapter number is shown as gk_num + 1.
			drawNumber(g, gk_num + 1, img_sz, 108, 150);
			g.drawImage(img_zhang, 128, 149, 20);
			xz.drawImage(g, (((imgbg.width - xz.width) >> 1)) + imgX, imgbg.height + y + 5);
			menu_setSoftKeys(false, true);
			break;

		case 16:
					g.drawImage(DeviceUtils.toumgb, 0, 0, 0);
					int w = 180;
					int h = 180;
					drawX = (vWidth - w) >> 1;
					drawY = ((vHeight - h) >> 1)-30;
					//左上
					img = DeviceImage.sprites[7][0];
					img.drawImage(g, drawX, drawY);
					//右上
					img = DeviceImage.sprites[7][1];
					img.drawImage(g, drawX + w, drawY);
					//左下
					img = DeviceImage.sprites[7][2];
					img.drawImage(g, drawX, drawY + h);
					//右下
					img = DeviceImage.sprites[7][3];
					img.drawImage(g, drawX + w, drawY + h);
					//上边
					img = DeviceImage.sprites[8][0];
					// Edge tiles start one tile in, so the corners are not overdrawn. They stop
					// before w, where the right or bottom corner sits.
					for (len = img.width; len < w; len += img.width) {
						img.drawImage(g, drawX + len, drawY );
					}
					//下边
					img = DeviceImage.sprites[8][1];
					for (len = img.width; len < w; len += img.width) {
						img.drawImage(g, drawX + len, drawY + h);
					}
					//左边
					img = DeviceImage.sprites[9][0];
					for (len = img.height; len < h; len += img.height) {
						img.drawImage(g, drawX , drawY + len);
					}
					//右边
					img = DeviceImage.sprites[9][1];
					for (len = img.height; len < h; len += img.height) {
						img.drawImage(g, drawX + w , drawY + len);
					}
					img = DeviceImage.sprites[11][0];
					img.drawImage(g, drawX + 20, drawY + 20);
					DeviceImage.sprites[4][0].drawImage(g, drawX + 50 , drawY + 30);
					DeviceImage.drawBitmapString(g, "" + temp, drawX + 70 , drawY + 30, 2, 2, 3, false);
					DeviceImage.sprites[5][0].drawImage(g, drawX+110, drawY+40);
					DeviceImage.drawBitmapString(g, "10000", drawX + 120 , drawY + 40, 4, 5, 1, false);
					DeviceImage.drawBitmapString(g, "" + temp1, drawX + 70 , drawY + 60, 4, 6, 3, false);
				
					DeviceImage.sprites[13][0].drawImage(g, drawX + 20, drawY + 110);
					DeviceImage.drawBitmapString(g, "" + (selectedLevel+ 1), drawX + 50, drawY + 112, 2, 3, 0, true);
				      String tipStr = "触摸屏幕继续";					
					g.setColor(0);
					int d = 1;
					g.drawString(tipStr, (vWidth >> 1)-d, drawY + 150, Graphics.TOP | Graphics.HCENTER);
					g.drawString(tipStr, (vWidth >> 1)+d, drawY + 150, Graphics.TOP | Graphics.HCENTER);
					g.drawString(tipStr, (vWidth >> 1), drawY + 150+d, Graphics.TOP | Graphics.HCENTER);
					g.drawString(tipStr, (vWidth >> 1), drawY + 150- d, Graphics.TOP | Graphics.HCENTER);
					g.setColor(0xFFFFFF);
				    g.drawString(tipStr, (vWidth >> 1), drawY + 150, Graphics.TOP | Graphics.HCENTER);
					// Once loading has finished, the game exits only after screenShotss reports
					// true.
					if(InGame.wasEndLoadGame){
						if(CG.screenShotss(g, 2, 0,0, DeviceUtils.width, DeviceUtils.height,5 , 3000, 100)){
							InGame.daGame.exitInGame(true);
						}
					}
					long score=MovingObject.totalScore+MovingObject.playerScore;
					// A life is granted when the score crosses a multiple of addLifeScore. With
					// 10000, going from 9500 to 10200 gives one life. Updating prevScore stops the
					// same crossing from counting on every repaint. A jump across two multiples
					// still gives only one life. addLifeScore must not be zero.
					if(score/Agent.addLifeScore>Agent.prevScore/Agent.addLifeScore){
						InGame.daGame.localPlayer.lives++;
						PLAYER_LIVES++;
						System.out.println("生命+1........统计...............加生命");
						Agent.prevScore=score;
					}
		break;
		case 17:
			g.setColor(0x0cff00);
			selx = (vWidth >> 1) - paihb1.width / 2;
			sely = vHeight - paihb1.height -10;
			paihb1.drawImage(g, selx, sely);
			
			DeviceImage xximg = DeviceImage.sprites[33][0];
			imgX = (vWidth >> 1) - xximg.width;
			y = vHeight >> 2;

			xximg.drawImage(g, imgX, y);
			DeviceImage.sprites[33][1].drawImage(g, vWidth >> 1, y);
			xximg.drawImage(g, imgX, y + xximg.height * 2);
			DeviceImage.sprites[33][1].drawImage(g, vWidth >> 1, y + xximg.height * 2);
			
			// The highlight rows use the same y + i * 2 * height spacing as the two rows drawn
			// above.
			for (i = 0; i < 2; i++) {
				if(i==menu_selButton){
					DeviceImage.sprites[34][0].drawImage(g, imgX, y + i * 2 * xximg.height);
					DeviceImage.sprites[34][1].drawImage(g, vWidth >> 1, y + i * 2 * xximg.height);
				}
			}
			g.drawString("剧情模式", vWidth >> 1, (vHeight >> 2), Graphics.TOP|Graphics.HCENTER);
			g.drawString("迷你模式", vWidth >> 1, (vHeight >> 2)+xximg.height*2, Graphics.TOP|Graphics.HCENTER);
			
		break;
		
		// 设置
		case 20:
			CG.menu_selButton = menu_selButton;
			CG.MENU_2 = MENU_2;
			CG.drawSetSound(g);
			break;

		case 32:
			y = DeviceUtils.height - 80;
			int centerX = vWidth >> 1;
			y = 20;
			int disx = 15;
			shopBtns[1].drawImage(g, ((vWidth - shopBtns[1].width) >> 1), y);
			y += (shopBtns[1].height + disx);
			imgX = (vWidth >> 1) - (shopBtns[3].width + disx + 40 + (shopBtns[3].width >> 1));
			g.setColor(0x000000);
			int selIndex = menu_selButton ;
			// index of the first item shown
			int firstShown = 0 ;
			// In single-row mode, the window scrolls so the selection stays in the last visible
			// slot. With menu_num 3 and selection 4, items 2 to 4 are shown. The right arrow
			// appears while items remain after the selection, and the left arrow once the window
			// has scrolled.
			if(menu_line == 1){
				firstShown = selIndex>=menu_num?selIndex-(menu_num-1):0;
				if(selIndex<menu_btnCtn-1)xz.draw90Image(g, DeviceUtils.width-xz.height, y+xz.width, 0);
				if(selIndex>menu_num - 1)xz.draw270Image(g,0, y+xz.width, 0);
			}
			// shopIcons must hold at least firstShown + menu_line * menu_num entries.
			for (i = firstShown; i < menu_line*menu_num+firstShown; i++) {
				if (i == selIndex) {
					shopBtns[4].drawImage(g, imgX, y);
				} else {
					shopBtns[3].drawImage(g, imgX, y);
				}
				shopIcons[i].drawImage(g, imgX + 14, y + 12);
				
				if(i == 3 && sms_gameMode.isActive){
					g.setFont(boldFont);
					
					imgygm.drawImage(g, imgX+(shopBtns[3].width>>1)-30,y+(shopBtns[3].height>>1)-18);

					g.setColor(0);
				}
				imgX += (shopBtns[3].width + disx + 40);
				
				// Wraps to a new row after the third and sixth visible items, giving three items
				// per row.
				if((i == firstShown + 2) || (i == firstShown + 5)){
					y += shopBtns[3].height + disx;
					imgX = (vWidth >> 1) - (shopBtns[3].width + disx + 40 + (shopBtns[3].width >> 1));
				}
			}
			
			y+=2;
			// The shift binds looser than the minus, so this is (vWidth - width) >> 1, which
			// centres the image.
			imgX = vWidth - shopStrs[selIndex].width >> 1;
			shopStrs[selIndex].drawImage(g, imgX, y);
			y += shopStrs[selIndex].height + 2;
			drawAlpha(g, 0,y,vWidth, vHeight - y, 100);
			g.setClip(0,0,vWidth,vHeight);
			g.setFont(boldFont);
			String[] txt;
			// When weapon cards remain, item 1 shows the card count instead of its fixed
			// description.
			if (selIndex == 1 && InGame.weaponBlock > 0) {
				txt = parseTxt("换枪卡\n点击进入选枪界面,剩余卡片数:"+InGame.weaponBlock,
					DeviceUtils.width - 80, boldFont, '\n');
			} else {
				txt = parseTxt(shopDes[selIndex],
					DeviceUtils.width - 80, boldFont, '\n');
			}
			g.setColor(0xffffff);
			for (i = 0; i < txt.length; i++) {
				g.drawString(txt[i], vWidth >> 1, i * boldFont.getHeight() + y,
						Graphics.TOP | Graphics.HCENTER);
			}
			// Each notice stays up for 10 paints. All three share the ingmcg counter.
			if(is_gmcg){
				drawAlpha(g, 0,0,480, 320, 320);
				ingmcg++;
				g.drawString("购买成功", 240, 160 -fontHeight/2, Graphics.TOP | Graphics.HCENTER);
				if(ingmcg >=10){
					ingmcg = 0;
					is_gmcg = false;
				}
			}
			if(isIngame){
				drawAlpha(g, 0,0,480, 320, 320);
				ingmcg++;
				g.drawString("只能在游戏中购买", 240, 160 -fontHeight/2, Graphics.TOP | Graphics.HCENTER);
				if(ingmcg >=10){
					ingmcg = 0;
					isIngame = false;
				}
			}
			if(is_gmcgk){
				drawAlpha(g, 0,0,480, 320, 320);
				ingmcg++;
				g.drawString("已经达到购买上限", 240, 160 -fontHeight/2, Graphics.TOP | Graphics.HCENTER);
				if(ingmcg >=10){
					ingmcg = 0;
					is_gmcgk = false;
				}
			}
			g.setClipOver();
			break;

		case 33:
			// Weapon entries are shop slots 6 to 8, so menu_weapon_index must be 0 to 2.
			int selIndex1 = menu_weapon_index+6;
			
			y = 20;
			disx = 55;
			shopBtns[2].drawImage(g, ((vWidth - shopBtns[2].width) >> 1), y);
			if(menu_line == 1)y += (shopBtns[2].height+5);
			else y = vHeight - (shopBtns[3].height<<1) >> 1;
			imgX = (vWidth >> 1) - (shopBtns[3].width + disx  + (shopBtns[3].width >> 1));
			g.setColor(0x000000);
			for (i = 6; i < 9; i++) {
				if (i == selIndex1) {
					shopBtns[4].drawImage(g, imgX, y);
				} else {
					shopBtns[3].drawImage(g, imgX, y);
				}
				shopIcons[i].drawImage(g, imgX + 14, y + 12);
				imgX += (shopBtns[3].width + disx );
			}
			
			y+=shopBtns[3].height + 2;
			imgX = vWidth - shopStrs[selIndex1].width >> 1;
			shopStrs[selIndex1].drawImage(g, imgX, y);
			y += shopStrs[selIndex1].height + 2;
			drawAlpha(g, 0,y,vWidth, vHeight - y, 100);
			g.setClip(0,0,vWidth,vHeight);
			g.setFont(boldFont);
			txt = parseTxt(shopDes[selIndex1],
					DeviceUtils.width - 25, boldFont, '\n');
			g.setColor(0xffffff);
			for (i = 0; i < txt.length; i++) {
				g.drawString(txt[i], vWidth >> 1, i * boldFont.getHeight() + y,
						Graphics.TOP | Graphics.HCENTER);
			}
			
			if(weapon_selected_tip){
				String s = "武器切换成功!\n当前卡片剩余:"+weaponBlock+"张";
				// tw is the width of the whole string, including the part after the line break, so
				// the box is at least as wide as every line.
				int tw = boldFont.charsWidth(s.toCharArray(), 0, s.length());
				txt = parseTxt(s, tw, boldFont, '\n');
				int th = boldFont.getHeight()*txt.length;
				y = (vHeight-th)>>1;
				drawAlpha(g, (vWidth-tw)>>1, (vHeight-th)>>1, tw, th, 200);
				g.setColor(0xffffff);
				for (i = 0; i < txt.length; i++) {
					g.drawString(txt[i], vWidth >> 1, i * boldFont.getHeight() + y,
							Graphics.TOP | Graphics.HCENTER);
				}
			}
			g.setClipOver();
			
			break;

		default:
			break;
		}

		// Screen 21 uses text soft keys. Screen 1 always clears the left key before drawing.
		if (menu_curIndex == 21) {
			drawSoft(g, "是", "否", soft_left, soft_right);
		} else {
			if (menu_curIndex == 1) {
				soft_left = false;
			}
			drawSoft(g, confirmBtn, backBtn, soft_left, soft_right);
		}
	}

}
