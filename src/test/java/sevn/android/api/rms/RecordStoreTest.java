/*
 * Checks that a record survives closing and reopening its store, and that deleting the store
 * resets record IDs to 1.
 */
package sevn.android.api.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ycgame.t51.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
	@Test
	public void recordSurvivesCloseAndIdsRestartAfterDelete() throws Exception {
		Robolectric.buildActivity(GameActivity.class).create();
		byte[] data = { 1, 2, 3, 4, 5 };
		// Clears any store left from an earlier run, and the test fails if this call throws.
		RecordStore.deleteRecordStore("game1");
		RecordStore rs = RecordStore.openRecordStore("game1", true);
		assertEquals(1, rs.getNextRecordID());
		// Offset 1 with length 3 stores bytes 2, 3, 4, which is what the reopened store returns.
		assertEquals(1, rs.addRecord(data, 1, 3));
		rs.closeRecordStore();

		rs = RecordStore.openRecordStore("game1", true);
		assertEquals(2, rs.getNextRecordID());
		assertArrayEquals(new byte[] { 2, 3, 4 }, rs.getRecord(1));
		rs.closeRecordStore();

		RecordStore.deleteRecordStore("game1");
		rs = RecordStore.openRecordStore("game1", true);
		assertEquals(1, rs.getNextRecordID());
		assertEquals(1, rs.addRecord(data, 0, 5));
	}
}
