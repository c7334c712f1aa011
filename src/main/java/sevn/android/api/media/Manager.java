package sevn.android.api.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ycgame.t51.GameActivity;

/**
 * Creates {@link Player} instances for sound resources.
 */
public class Manager {


	/**
	 * Creates a Player for the specified sound resource, using the game activity as context.
	 *
	 * @param resid media source
	 */
	public static Player createPlayer(int resid) {
		// Stays null if creation throws; a Player is still returned, wrapping null, so callers
		// never get a null Player.
		MediaPlayer player = null;

		try {

			// MediaPlayer.create returns null when the resource cannot be prepared.
			player = MediaPlayer.create(GameActivity.getInstance(), resid);
			if (player != null)
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return new Player(player);
	}


	/**
	 * Creates a Player for the specified sound resource.
	 *
	 * @param context context used to load the resource
	 * @param resid media source
	 */
	public static Player createPlayer(Context context, int resid) {
		// No stream type is set and nothing is caught, unlike the single-argument overload.
		MediaPlayer player = MediaPlayer.create(context, resid);

		return new Player(player);
	}
}
