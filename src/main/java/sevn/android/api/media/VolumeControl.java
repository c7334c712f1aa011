package sevn.android.api.media;

import android.content.Context;
import android.media.AudioManager;

import com.ycgame.t51.GameActivity;

/**
 * setLevel never uses audioManager, so levels have no effect.
 */
public class VolumeControl {
	AudioManager audioManager;

	public VolumeControl() {
		// Requires GameActivity.getInstance() to be non-null when this is constructed.
		audioManager = (AudioManager) GameActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
	
	}
		
	// Volume changes are ignored.
	public void setLevel(int level) {
	}

}
