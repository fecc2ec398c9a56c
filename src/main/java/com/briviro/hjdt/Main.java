/*
 * Starts the game once: startApp stores the MIDlet in instance, sets running and builds the
 * DeviceUtils object held in game, while destroyApp clears running through quit. smsBuy sends a
 * purchase index to the billing service, and its callback routes the answer back to game as
 * paySuccess or payFailure.
 */
package com.briviro.hjdt;

import javax.microedition.midlet.MIDlet;

import cn.cmgame.billing.api.GameInterface;

/**
 * The MIDlet: builds the game canvas, whose thread runs the game loop while running is set, and
 * starts purchases with the billing service.
 */
public class Main extends MIDlet {

	public static Main instance;
	public static boolean running;

	/** Online high scores are off (GameStage.USE_CONNECTIVITY), so these stay null. */
	public static String GAME_NAME, PORTAL_NAME, HIGHSCORE_URL;

	public DeviceUtils game;

	@Override
	protected void startApp() {
		// Returns early once game exists, so a repeated start builds no second one.
		if (game != null) {
			return;
		}
		instance = this;
		running = true;
		try {
			game = new DeviceUtils(this);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void pauseApp() {
	}

	@Override
	protected void destroyApp(boolean unconditional) {
		quit();
	}

	/** Ends the game loop, which then calls notifyDestroyed. */
	public static void quit() {
		running = false;
	}

	/** Starts purchase index (see DeviceUtils.paySuccess) and hands the answer to the canvas. */
	public void smsBuy(final int index) {
		GameInterface.buy(index, new GameInterface.PayCallback() {
			@Override
			public void onResult(boolean paid) {
				if (paid) {
					game.paySuccess(index);
				} else {
					game.payFailure(index);
				}
			}
		});
	}
}
