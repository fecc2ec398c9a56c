/*
 * The two state constants keep MMAPI's values; a player made by Manager is prepared when it is
 * made, so it only ever reports these two.
 */
package javax.microedition.media;

/**
 * MMAPI player: plays one sound. Manager.createPlayer makes one on Android's MediaPlayer.
 */
public interface Player {

	int PREFETCHED = 300;
	int STARTED = 400;

	void realize() throws MediaException;

	void prefetch() throws MediaException;

	void start() throws MediaException;

	void stop() throws MediaException;

	void deallocate();

	void close();

	/** -1 loops for ever; any other count plays once. */
	void setLoopCount(int count);

	/** STARTED while playing, else PREFETCHED. */
	int getState();
}
