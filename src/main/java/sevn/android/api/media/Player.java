package sevn.android.api.media;

import android.media.MediaPlayer;

/**
 * MIDP Player around an Android MediaPlayer, which is already prepared; a null MediaPlayer
 * (a sound that could not be created) is a closed player that plays nothing.
 */
public class Player {
	static final int CLOSED = 0;
	/**
	 * The MIDP Player state values.
	 */
	static final int PREFETCHED = 300;
	static final int STARTED = 400;

	MediaPlayer mp;

	public Player(MediaPlayer mp) {
		this.mp = mp;
	}

	public synchronized int getState() {
		if (mp == null)
			return CLOSED;
		return mp.isPlaying() ? STARTED : PREFETCHED;
	}

	/**
	 * -1 loops for ever; any other count plays once.
	 */
	public synchronized void setLoopCount(int n) {
		// Any other count, 1 or 3 alike, plays once.
		if (mp != null)
			mp.setLooping(n == -1);
	}

	public void realize() {
	}

	public synchronized void start() {
		if (mp != null)
			mp.start();
	}

	/**
	 * Pauses, keeping the position, as MIDP stop does.
	 */
	public synchronized void stop() {
		// Pauses only while playing; a paused or finished player is left as it is.
		if (mp != null && mp.isPlaying())
			mp.pause();
	}

	public synchronized void deallocate() {
		stop();
	}

	public synchronized void close() {
		if (mp != null) {
			mp.release();
			// Later calls then do nothing, and getState reports CLOSED.
			mp = null;
		}
	}
}
