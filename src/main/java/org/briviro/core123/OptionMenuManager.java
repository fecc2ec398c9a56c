/*
 * Builds the options menu from a static table of item-id and title pairs, and sends a chosen item
 * to the bound activity's about or exit handler. Once recycle drops the table, isEmpty reports
 * true and each later prepare leaves the menu empty.
 */
package org.briviro.core123;

import android.view.Menu;
import android.view.MenuItem;

import com.briviro.hjdt.BriviroActivity;
import com.briviro.hjdt.R;

/** The activity's options menu: About and Exit, answered by the bound activity. */
public class OptionMenuManager {

	/** Item id and title of each entry; recycle() unloads it. */
	private static int[][] table = { { BriviroActivity.OPTIONMENU_ABOUT, R.string.about_tri },
			{ BriviroActivity.OPTIONMENU_EXIT, R.string.exit_briviro } };

	public static boolean isEmpty() {
		return table == null;
	}

	public static void onPrepareOptionsMenu(Menu menu) {
		// Clearing first means each prepare rebuilds the menu from scratch, so items are never
		// added twice.
		menu.clear();
		if (table != null) {
			for (int[] item : table) {
				menu.add(Menu.NONE, item[0], Menu.NONE, item[1]);
			}
		}
	}

	public static void onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case BriviroActivity.OPTIONMENU_ABOUT:
			JavaApplicationManager.getInstance().getBriviroActivity().showAbout();
			break;
		case BriviroActivity.OPTIONMENU_EXIT:
			JavaApplicationManager.getInstance().getBriviroActivity().showExit();
			break;
		}
	}

	public static void recycle() {
		table = null;
	}
}
