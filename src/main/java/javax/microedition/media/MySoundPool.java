/*
 * Maps the game's keys to SoundPool sample ids; maxStreams caps how many clips sound at once.
 */
package javax.microedition.media;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sound effects on Android's SoundPool: clips from res/raw are loaded under the game's own
 * keys and played by key. Callers check the game's music switch before playing.
 */
public class MySoundPool {

	private final SoundPool pool;
	private final SparseIntArray sounds = new SparseIntArray();

	public MySoundPool(int maxStreams) {
		pool = new SoundPool.Builder().setMaxStreams(maxStreams).build();
	}

	/** Loads raw resource resId under key; priority is SoundPool's load priority. */
	public void put(int key, Context context, int resId, int priority) {
		// load returns at once, and the clip decodes in the background.
		sounds.put(key, pool.load(context, resId, priority));
	}

	/** Plays the clip at full volume; loop 0 plays it once, priority 0 is the lowest. */
	public void playSound(int key, int loop, int priority, Context context) {
		// An unknown key yields id 0, which SoundPool treats as no sample, so nothing plays. Rates
		// of 1 mean normal speed.
		pool.play(sounds.get(key), 1f, 1f, priority, loop, 1f);
	}
}
