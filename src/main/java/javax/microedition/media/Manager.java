/*
 * createPlayer spills the stream into a fresh cache file so that MediaPlayer can open it by path.
 * The file then belongs to the AndroidPlayer, whose close releases the player and deletes the
 * file.
 */
package javax.microedition.media;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.briviro.core123.JavaApplicationManager;

import android.media.MediaPlayer;

/**
 * MMAPI's player factory. The stream is copied to a file in the app's cache folder, which an
 * Android MediaPlayer then plays; the player is prepared when it is made.
 */
public class Manager {

	/** The type is not needed: MediaPlayer finds the format in the data. */
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (stream == null)
			throw new IllegalArgumentException("stream is null");
		File file = File.createTempFile("player", null, JavaApplicationManager.getInstance()
				.getBriviroActivity().getActivity().getCacheDir());
		try {
			// createTempFile has already made an empty file, so without REPLACE_EXISTING the copy
			// would fail.
			Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			stream.close();
		}
		return new AndroidPlayer(file);
	}

	private static final class AndroidPlayer implements Player {
		private final File file;
		private final MediaPlayer mp = new MediaPlayer();

		AndroidPlayer(File file) throws IOException {
			this.file = file;
			// Prepared synchronously, so start works at once and realize and prefetch have nothing
			// to do; on failure close undoes both steps before rethrowing.
			try {
				mp.setDataSource(file.getPath());
				mp.prepare();
			} catch (IOException | RuntimeException e) {
				close();
				throw e;
			}
		}

		public void realize() {
		}

		public void prefetch() {
		}

		public void start() {
			mp.start();
		}

		public void stop() {
			// Pauses rather than stops, so a later start resumes.
			mp.pause();
		}

		/** Only close may follow: the game closes right after. */
		public void deallocate() {
			mp.stop();
		}

		public void close() {
			mp.release();
			file.delete();
		}

		public void setLoopCount(int count) {
			// Only -1 loops; any finite count, 1 included, plays once.
			mp.setLooping(count == -1);
		}

		public int getState() {
			return mp.isPlaying() ? STARTED : PREFETCHED;
		}
	}
}
