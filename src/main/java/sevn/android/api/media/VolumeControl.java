package sevn.android.api.media;

import android.content.Context;
import android.media.AudioManager;

import com.ycgame.t51.GameActivity;

/**
 * Sets the music stream's volume.
 */
public class VolumeControl {
	AudioManager audioManager;

	public VolumeControl() {
		// Requires GameActivity.getInstance() to be non-null when this is constructed.
		audioManager = (AudioManager) GameActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
	
	}
		
	// level 0-100, as a share of the music stream's maximum volume.
	public void setLevel(int level) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, 0);
	}

}
