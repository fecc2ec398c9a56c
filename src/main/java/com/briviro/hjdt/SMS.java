/*
 * Holds the billing switches as statics and the two purchase offers; initQY must run before
 * GameStage.sms_level or sms_gameMode is used. While an offer's panel is up, tick polls the shared
 * key bits in DeviceUtils.inputBuffer and paint draws a full-screen panel with two corner buttons.
 */
package com.briviro.hjdt;

import javax.microedition.lcdui.Graphics;

/**
 * Purchase offers and the billing flags the game reads. GameStage.sms is shown as a panel while
 * the current stage's SMSVisible is set: soft-left (a tap on the bottom-left corner) buys it through
 * Main.smsBuy, soft-right (bottom-right corner) closes the panel.
 */
public class SMS {

	/** When set, the game only asks for a real phone. Nothing here detects an emulator. */
	public static boolean isShieldEmulator = false;
	/** When set, every purchase and start fee is left out. */
	public static boolean is_BBX = false;
	public static boolean isNoStartFee = false;
	/** A level may be started before the full game is bought. */
	public static boolean isTryPlay = true;
	/** When set, the main-menu exit first offers SmsUrl. */
	public static boolean is_web = false;
	public static int LOGO_NUM = 0;
	public static String SmsUrl = "http://localhost/";
	public static String strExit = "是否打开网页？";
	public static InGame game;

	public boolean isActive;
	private final String text;
	private final int index;

	private SMS(String text, int index) {
		this.text = text;
		this.index = index;
	}

	/** Creates the offers: the full game (purchase 0) and all levels (purchase 4). */
	public static void initQY() {
		GameStage.sms_level = new SMS("购买完整游戏", 0);
		GameStage.sms_gameMode = new SMS("开启全部关卡", 4);
	}

	public void tick() {
		int keys = DeviceUtils.inputBuffer;
		if ((keys & (DeviceUtils.FF_KEY_SOFT_LEFT | DeviceUtils.FF_KEY_SOFT_RIGHT)) == 0) {
			return;
		}
		// Clearing the buffer consumes the soft key, so the same press is not read again once the
		// panel closes.
		DeviceUtils.inputBuffer = 0;
		DeviceUtils.instance.currentGameStage.SMSVisible = false;
		// The panel is already hidden at this point; soft-right therefore only closes it, and
		// soft-left also starts the purchase.
		if ((keys & DeviceUtils.FF_KEY_SOFT_LEFT) != 0) {
			Main.instance.smsBuy(index);
		}
	}

	public void paint(Graphics g) {
		int w = DeviceUtils.width, h = DeviceUtils.height;
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		g.setColor(0x404040);
		// On a 480x320 screen the box spans x 60..420 and y 110..190, and the two 40x30 buttons
		// sit at y 290..320; the labels are centered on x 20 and w - 20, the buttons' middles.
		g.fillRect(60, 110, w - 120, 80);
		g.fillRect(0, h - 30, 40, 30);
		g.fillRect(w - 40, h - 30, 40, 30);
		g.setColor(0xFFFFFF);
		g.setFont(GameStage.titleFont);
		g.drawString(text, w >> 1, 140, Graphics.HCENTER | Graphics.TOP);
		g.drawString("确定", 20, h - 24, Graphics.HCENTER | Graphics.TOP);
		g.drawString("取消", w - 20, h - 24, Graphics.HCENTER | Graphics.TOP);
	}
}
