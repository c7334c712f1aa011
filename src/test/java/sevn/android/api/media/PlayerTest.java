/*
 * Checks Player state changes against the MMAPI state numbers 300 prefetched, 400 started and 0
 * closed, using Robolectric's shadow MediaPlayer.
 */
package sevn.android.api.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.ycgame.t51.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Test
	public void startedOnlyWhilePlaying() {
		Robolectric.buildActivity(GameActivity.class).create();
		// Every data source reports a length of 1000 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// An effect, as Fin_LoadMusic loads it and playSound plays it.
		Player p = Manager.createPlayer(0x7F040007);
		assertEquals(300, p.getState());
		p.setLoopCount(1);
		p.realize();
		p.start();
		assertEquals(400, p.getState());
		// Running the main looper two seconds, past the one-second end, lets the single loop
		// finish and return the player to 300.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(300, p.getState());
		p.start();
		assertEquals(400, p.getState());
		p.stop();
		p.close();
		assertEquals(0, p.getState());
	}

	@Test
	public void soundThatCannotBeCreatedIsClosed() {
		Robolectric.buildActivity(GameActivity.class).create();
		Player p = Manager.createPlayer(0x7F040000);
		// A player whose sound cannot be created is closed from the start, and start and stop on
		// it must not throw.
		assertEquals(0, p.getState());
		p.start();
		p.stop();
	}
}
