/*
 * Plays sound resources from /music/ through one MMAPI Player per Music object. init, init_k and
 * bass_play release the current player with bass_stop, then create, realize and prefetch a new one
 * and set its loop count; they start it through bass_start only when the static GameStage.is_music
 * flag allows. bass_close pauses without releasing, and bass_continue replays the last remembered
 * track. The name tables and volume fields are static and shared by all instances, and with
 * SOUND_ACTIVATED false each load only remembers the track name. The byte constants are indexes
 * into EffectMusic; for example, thanks = 10 picks "Thanks".
 */
package com.briviro.hjdt;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.briviro.core123.DeviceManager;

public class Music {

	public static final byte tm_munaiyisiwang = 13;
	public static final byte baozha = 14;
	public static final byte zhongqiang = 15;
	public static final byte guoguanxiao = 16;
	public static final byte waixingrensiwang = 12;
	public static final byte waixingrenjiguang = 6;
	public static final byte disiwang = 11;
	public static final byte thanks = 10;
	public static final byte boss5jiguang = 7;
	public static final byte tm_daokan = 8;
	public static final byte tm_Death = 9;

	/**
	 * Ordered so that each byte constant above equals its index; the first six entries have no
	 * named constant.
	 */
	public static String EffectMusic[] = { "tm_shouqiang", "tm_jiqiang",
			"tm_sandan", "tm_huojiandan", "tm_jiguang", "tm_shouliudan",
			"waixingrenjiguang", "boss5jiguang", "tm_daokan", "tm_Death",
			"Thanks", "disiwang", "waixingrensiwang", "tm_munaiyisiwang",
			"baozha", "zhongqiang", "guoguanxiao" };

	public static String bgMusic[] = { "meizhangshengli", "GameOver" };

	public static String EffectMusic1[] = { "tm_chijiqiang", "tm_chisandan",
			"tm_chihuojian", "tm_chijiguang", "tm_chidaoju", "tm_chidanyao" };

	/**
	 * Kept within 0..100 by bass_volumControl and shared by all instances; bass_close resets bgvol
	 * to 0.
	 */
	public static int bgvol = 0;
	public static int effectVol = 0;

	public static boolean SOUND_ACTIVATED = true;
	public static boolean EFFECT_ACTIVATED = true;

	// 音乐文件的类型
	public static String SOUNDE_TYPE = "midi";
	public static String EFFECT_TYPE = "x-wav";

	// 音乐播放同一时间只能有一个
	public Player bass_activePlayer;
	// 是否正在播放
	public boolean bass_playing;

	/**
	 * Passed to setLoopCount, where -1 means loop without end.
	 */
	public byte loopCount = -1;
	public String type;
	public byte voltype;
	public String bass_last_s;

	String oldBgMusic = "";

	/**
	 * While false, bass_volumControl ignores every call.
	 */
	public static boolean controlIndex = true;

	boolean noStop = false;

	Thread thread;

	// ================================================另外一种声音播放
	/**
	 * 预先创建各类型的播放器
	 */
	public static void bass_fixFlashBug() {
		// Exceptions from these creations are swallowed, so none of them reaches the caller.
		try {
			Manager.createPlayer(null, "audio/midi");
			Manager.createPlayer(null, "audio/x-wav");
			Manager.createPlayer(null, "audio/mpeg");
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化音频
	 */
	public Music(String str_music, String str_type, byte count, boolean autoStart,
			byte voltype) {
		// Loads through init, so when sound is active the new object normally holds a prefetched
		// player.
		init(str_music, str_type, count, autoStart, voltype);
	}

	/**
	 * 初始化音频
	 */
	public void init_k(String str_music, String str_type, byte count,
			boolean autoStart, byte voltype) {
		if (!SOUND_ACTIVATED) {
			bass_last_s = str_music;
			loopCount = count;

		} else {
			type = str_type;
			this.voltype = voltype;
			bass_last_s = str_music;
			loopCount = count;

			// This extension is used in the resource path; a type not listed leaves it empty, so
			// the path then has no extension.
			String last = "";
			if (str_type.equals("midi")) {
				last = ".mid";
			} else if (str_type.equals("x-wav")) {
				last = ".wav";
			} else if (str_type.equals("mpeg")) {
				last = ".mp3";
			}

			// Asking again for the track that is already started leaves the current playback
			// untouched instead of restarting it.
			try {
				// 播放同一个音乐时
				if (oldBgMusic.equals(str_music) && bass_playing
						&& bass_activePlayer.getState() == Player.STARTED) {
					return;
				}
				bass_stop();
				System.out.println("============init>>>>" + "music/"
						+ str_music + last);
				bass_activePlayer = Manager.createPlayer(
						DeviceManager.device.getResourceAsStream("/music/"
								+ str_music + last), "audio/" + str_type);
				oldBgMusic = str_music;

				bass_activePlayer.realize();
				bass_activePlayer.prefetch();
				bass_activePlayer.setLoopCount(loopCount);

				if (autoStart && GameStage.is_music)
					bass_start();

			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 初始化音频
	 */
	public void init(String str_music, String str_type, byte count, boolean autoStart,
			byte voltype) {
		if (!SOUND_ACTIVATED) {
			bass_last_s = str_music;
			loopCount = count;

		} else {
			type = str_type;
			this.voltype = voltype;
			bass_last_s = str_music;
			loopCount = count;

			String last = "";
			if (str_type.equals("midi")) {
				last = ".mid";
			} else if (str_type.equals("x-wav")) {
				last = ".wav";
			} else if (str_type.equals("mpeg")) {
				last = ".mp3";
			}

			try {
				// 播放同一个音乐时
				if (oldBgMusic.equals(str_music) && bass_playing
						&& bass_activePlayer.getState() == Player.STARTED) {
					return;
				}
				bass_stop();
				System.out.println("============init>>>>" + "music/"
						+ str_music + last);
				// Unlike init_k, this opens the .mp3 file as audio/mpeg whatever str_type is; the
				// extension computed above appears only in the log line.
				bass_activePlayer = Manager.createPlayer(DeviceManager.device
						.getResourceAsStream("/music/" + str_music + ".mp3"),
						"audio/mpeg");
				oldBgMusic = str_music;

				bass_activePlayer.realize();
				bass_activePlayer.prefetch();
				bass_activePlayer.setLoopCount(loopCount);

				if (autoStart && GameStage.is_music)
					bass_start();

			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 继续播放最后一次指定的音乐
	 */

	public void bass_continue() {
		// bass_playing is false here, so bass_play's same-track check cannot return early and the
		// last track is reloaded from the start with its stored type, loop count and volume type.
		if (!bass_playing) {
			bass_play(bass_last_s, type, loopCount, voltype);
		}
	}

	/**
	 * 播放音乐。
	 *
	 * 多次调用时，会自动判断是否正在播放该音乐。
	 *
	 *
	 */
	public void bass_play(String str_music, String str_type, byte count,
			byte datatype) {
		System.out.println("bass_play-------->>>" + str_music);

		// Unlike init, the same-track check compares with bass_last_s, and the track starts
		// whenever is_music is set, since there is no autoStart parameter.
		if (!SOUND_ACTIVATED) {
			bass_last_s = str_music;
		} else {
			// --------------------播放同一个音乐时
			if (str_music.equals(bass_last_s) && bass_playing
					&& bass_activePlayer.getState() == Player.STARTED) {
				return;
			}

			type = str_type;
			bass_last_s = str_music;
			voltype = datatype;

			String last = "";
			if (str_type.equals("midi")) {
				last = ".mid";
			} else if (str_type.equals("x-wav")) {
				last = ".wav";
			} else if (str_type.equals("mpeg")) {
				last = ".mp3";
			}

			try {
				loopCount = count;

				bass_stop();

				bass_activePlayer = Manager.createPlayer(DeviceManager.device
						.getResourceAsStream("/music/" + str_music + ".mp3"),
						"audio/mpeg");
				bass_activePlayer.realize();
				bass_activePlayer.prefetch();
				bass_activePlayer.setLoopCount(count);

				// Volume type 1 only logs effectVol; no level is applied to the player.
				switch (datatype) {
				case 0:
					break;
				case 1:
					System.out.println("effectVol ------------ " + effectVol);
					break;
				}

				if (GameStage.is_music)
					bass_start();

			} catch (Throwable e) {
				System.out.println("不存的:" + "music/" + str_music + last);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止并释放当前的音频
	 */
	public void bass_stop() {
		// The playing flag is cleared even when sound is off or the release throws; nulling the
		// player afterwards marks that no player is loaded.
		bass_playing = false;
		if (SOUND_ACTIVATED) {
			try {
				if (bass_activePlayer != null) {
					bass_activePlayer.deallocate();
					bass_activePlayer.close();
					bass_activePlayer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 暂停当前的音频
	 */
	public void bass_close() {
		// Only stops the player, which keeps it prefetched so bass_start can resume it, and also
		// resets the shared bgvol to 0.
		bass_playing = false;
		bgvol = 0;
		if (SOUND_ACTIVATED) {
			try {
				if (bass_activePlayer != null) {
					bass_activePlayer.stop();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 调整音量时按音乐开关重新加载或停止音乐
	 */
	public void bass_volumControl(int x, boolean play) {
		// Does nothing when x is outside 0..100 or controlIndex is false; otherwise x becomes the
		// music volume that the settings bar shows. When music is on and nothing plays, the last
		// track is reloaded; when music is off, playback stops.
		if (x >= 0 && x <= 100 && controlIndex) {
			bgvol = x;
			if (!bass_playing) {
				if (!GameStage.is_music)// 在关闭音乐的时候，则不播放调整的音乐
					return;
				init(bass_last_s, type, loopCount, true, voltype);

			} else if (!GameStage.is_music) {// 在关闭音乐的时候，则停止调整的音乐
				bass_stop();
				return;
			}

			System.out.println("--------bass_volumControl>>>>" + "" + "setLevel : " + x);
			if (play && GameStage.is_music)
				bass_start();
		}
	}

	/**
	 * 播放
	 */
	public void bass_start() {
		// Case 0 falls through into case 1, so both volume types return while music is off; any
		// other voltype skips the check.
		switch (voltype) {
		case 0:
			if (!GameStage.is_music)
				return;
		case 1:
			if (!GameStage.is_music)
				return;
		}

		try {
			// A player that stopped by itself, such as a clip that reached its end and returned to
			// PREFETCHED, still has bass_playing set, so the flag is reset to allow start again.
			if (bass_playing
					&& bass_activePlayer.getState() == Player.PREFETCHED) {
				bass_playing = false;
			}

			if (!bass_playing) {
				bass_activePlayer.start();
				bass_playing = true;
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Steps the volume by 10. Example: with bgvol at 40, reduce calls bass_volumControl(30,
	 * false); with bgvol at 0 the request is -10, which is outside 0..100, so nothing changes.
	 */
	public static void control_setting(Music mu, boolean reduce) {
		if (Music.controlIndex) {
			if (reduce)
				mu.bass_volumControl(Music.bgvol - 10, false);
			else
				mu.bass_volumControl(Music.bgvol + 10, false);
		} else {
			if (reduce)
				mu.bass_volumControl(Music.effectVol - 10, true);
			else
				mu.bass_volumControl(Music.effectVol + 10, true);
		}
	}

}
