/*
 * Turns a script into game input. The lines come from a file, or else from a semicolon-separated
 * list, or else from a default of a 5 s wait and one shot. Each line is split into words and
 * dispatched on its first word to the matching GameDriver call. After every line
 * GameDriver.exitStatus is checked, so the run stops as soon as the app has exited.
 */
package com.briviro.hjdt;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command: runs the game in Robolectric, its Android host here, and replays an input
 * script. Left out of the normal test run; start it with
 * mvn -q test -Dtest=StartGame [-Dscript=FILE | -Dsteps="LINE;LINE;..."]
 * Script lines, in 480x320 game coordinates: tap X Y | drag X1 Y1 X2 Y2 MS | key NAME (an Android
 * key name without KEYCODE_, e.g. 5, STAR, BACK, SOFT_RIGHT) | wait MS | shot NAME (saves
 * target/shots/NAME.png) | dialog ok|cancel | menu ITEM_ID. With no script it runs 5 s and saves
 * one shot.
 */
@RunWith(GameTestRunner.class)
public class StartGame {
	@Test
	public void play() throws Exception {
		List<String> lines = new ArrayList<>();
		String script = System.getProperty("script");
		String steps = System.getProperty("steps");
		// A file given by -Dscript wins over -Dsteps, and an empty property counts as unset.
		if (script != null && !script.isEmpty())
			lines.addAll(Files.readAllLines(new File(script).toPath()));
		else if (steps != null && !steps.isEmpty())
			lines.addAll(Arrays.asList(steps.split(";")));
		else
			lines.addAll(Arrays.asList("wait 5000", "shot start"));
		GameDriver.blockExit();
		GameDriver game = new GameDriver().start();
		for (String line : lines) {
			// Splitting the trimmed line on runs of whitespace makes w[0] the command; a blank
			// line yields one empty word, which the next check skips.
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			switch (w[0]) {
			case "tap":
				// A missing argument word throws ArrayIndexOutOfBoundsException here and in the
				// other cases that read w[1] and beyond.
				game.tap(n(w[1]), n(w[2]));
				break;
			case "drag":
				game.drag(n(w[1]), n(w[2]), n(w[3]), n(w[4]), n(w[5]));
				break;
			case "key":
				game.key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1]));
				break;
			case "wait":
				game.idle(n(w[1]));
				break;
			case "shot":
				System.out.println("shot: " + game.shot(new File("target/shots/" + w[1] + ".png")).getAbsolutePath());
				break;
			case "dialog":
				try {
					// Any word other than "ok" picks the negative button.
					game.dialogButton(w[1].equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
				} catch (SecurityException e) {
					// Confirming the exit dialog ends the app right here, on the UI thread.
					if (GameDriver.exitStatus == null)
						throw e;
				}
				break;
			case "menu":
				game.menuItem(n(w[1]));
				break;
			default:
				throw new IllegalArgumentException("unknown script line: " + line);
			}
			// Because this check runs after every line, no step after an exit is ever played.
			if (GameDriver.exitStatus != null) {
				System.out.println("exit: " + GameDriver.exitStatus);
				return;
			}
		}
	}

	/**
	 * A word that is not a decimal integer throws NumberFormatException and ends the run.
	 */
	private static int n(String s) {
		return Integer.parseInt(s);
	}
}
