package sevn.android.api.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import com.ycgame.t51.GameActivity;

/**
 * MIDP record store, kept as one file in the app's files: the next record id, then each
 * record as id, length and bytes. Ids start at 1 and start again after deleteRecordStore.
 */
public class RecordStore {
	File file;
	int nextId = 1;
	Vector<Integer> ids = new Vector<>();
	Vector<byte[]> recs = new Vector<>();

	RecordStore(File file) {
		this.file = file;
	}

	static File file(String name) {
		return new File(GameActivity.getInstance().getFilesDir(), name + ".rms");
	}

	public static synchronized RecordStore openRecordStore(String name, boolean create) throws IOException {
		RecordStore rs = new RecordStore(file(name));
		// Read as big-endian ints: nextId, the record count, then id, length and bytes for each
		// record.
		if (rs.file.exists()) {
			DataInputStream in = new DataInputStream(new FileInputStream(rs.file));
			try {
				rs.nextId = in.readInt();
				for (int n = in.readInt(); n > 0; n--) {
					rs.ids.addElement(in.readInt());
					byte[] d = new byte[in.readInt()];
					in.readFully(d);
					rs.recs.addElement(d);
				}
			} finally {
				in.close();
			}
		} else if (!create) {
			throw new IOException(name);
		}
		return rs;
	}

	public static synchronized void deleteRecordStore(String name) {
		// The next open finds no file, so ids restart at 1.
		file(name).delete();
	}

	public int addRecord(byte[] data, int off, int len) throws IOException {
		byte[] d = new byte[len];
		// Copied first, so later changes to data do not reach the stored record.
		System.arraycopy(data, off, d, 0, len);
		// One class-wide lock covers every store.
		synchronized (RecordStore.class) {
			ids.addElement(nextId);
			recs.addElement(d);
			nextId++;
			// The whole store goes to a .tmp file and is renamed over the old one. If writing or
			// renaming throws, memory keeps the record and its id stays used.
			File tmp = new File(file.getPath() + ".tmp");
			DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
			try {
				out.writeInt(nextId);
				out.writeInt(ids.size());
				for (int i = 0; i < ids.size(); i++) {
					out.writeInt(ids.elementAt(i));
					out.writeInt(recs.elementAt(i).length);
					out.write(recs.elementAt(i));
				}
			} finally {
				out.close();
			}
			if (!tmp.renameTo(file))
				throw new IOException(file.getPath());
		}
		// The id just given; the first add to a new store returns 1.
		return nextId - 1;
	}

	/**
	 * A copy of the record, or null when it is empty or there is no such id.
	 */
	public byte[] getRecord(int id) {
		int i = ids.indexOf(id);
		// Both a missing id and an empty record give null.
		if (i < 0 || recs.elementAt(i).length == 0)
			return null;
		return recs.elementAt(i).clone();
	}

	public int getNextRecordID() {
		return nextId;
	}

	public void closeRecordStore() {
	}
}
