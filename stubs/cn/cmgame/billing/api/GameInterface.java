/*
 * Imitates the billing API. initializeApp only stores its arguments and isMusicEnabled always
 * answers true. exit shows a plain confirm dialog, and buy answers at once with the flag set by
 * setPaidForTest.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Stand-in for the mobile billing service the game was built against (its Java API; the native
 * part is stubs/native/megjb.c). It sells nothing: every purchase answers "unpaid" unless a test
 * has called setPaidForTest(true).
 */
public class GameInterface {

	/** Answers of the exit dialog. */
	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	/** Answer of a purchase. */
	public interface PayCallback {
		void onResult(boolean paid);
	}

	private static Object[] app;
	private static boolean paid;

	public static void initializeApp(Activity activity, String gameName, String vendor,
			String hotline, String extra, Object callback) {
		app = new Object[] { activity, gameName, vendor, hotline, extra, callback };
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void exit(final Activity activity, final GameExitCallback callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage("退出游戏？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.onConfirmExit();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.onCancelExit();
							}
						}).show();
			}
		});
	}

	public static void viewMoreGames(Context context) {
		Toast.makeText(context, "此处没有更多游戏页面", Toast.LENGTH_SHORT).show();
	}

	/** Buys item index; the answer comes at once. */
	public static void buy(int index, PayCallback callback) {
		callback.onResult(paid);
	}

	/** For tests only: whether purchases answer "paid". */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}
}
