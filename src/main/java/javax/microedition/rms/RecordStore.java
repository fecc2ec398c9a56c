/*
 * Each open handle loads the whole file into a sorted map and rewrites the whole file after every
 * add, set or delete. Handles share no memory: two opened on the same name each hold their own
 * copy, and the later save wins.
 */
package javax.microedition.rms;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * MIDP record store. Each store is one file in the folder given to setDirectory, and every change
 * is written to it at once. Record ids start at 1 and are not reused. File layout: next record id
 * (int), record count (int), then per record its id (int), length (int) and bytes.
 */
public class RecordStore {

	/**
	 * Must be set before any store is opened; getSizeAvailable also reads it.
	 */
	private static File directory;

	private final File file;
	private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
	private int nextRecordId = 1;

	private RecordStore(File file) {
		this.file = file;
	}

	/** Sets the folder that holds the stores (JavaApplicationManager.initRMS). */
	public static void setDirectory(File dir) {
		dir.mkdirs();
		directory = dir;
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary)
			throws RecordStoreException {
		RecordStore rs = new RecordStore(new File(directory, name));
		if (rs.file.exists()) {
			rs.load();
		} else if (createIfNecessary) {
			// A new store is written at once as 8 bytes: next id 1 and count 0.
			rs.save();
		} else {
			throw new RecordStoreNotFoundException(name);
		}
		return rs;
	}

	public static void deleteRecordStore(String name) throws RecordStoreException {
		// delete also returns false when the file exists but cannot be removed; both cases are
		// reported as not found.
		if (!new File(directory, name).delete()) {
			throw new RecordStoreNotFoundException(name);
		}
	}

	/** Every change is already in the file, so closing has nothing left to do. */
	public void closeRecordStore() {
	}

	public int getNumRecords() {
		return records.size();
	}

	public int getNextRecordID() {
		return nextRecordId;
	}

	public int getSizeAvailable() {
		return (int) Math.min(Integer.MAX_VALUE, directory.getUsableSpace());
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		// Ids only grow: add gives 1, delete 1, then add again gives 2. If save fails, the id is
		// still used up and the record stays in memory.
		int id = nextRecordId++;
		records.put(id, Arrays.copyOfRange(data, offset, offset + numBytes));
		save();
		return id;
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
			throws RecordStoreException {
		// Throws for an unknown id, so setRecord never creates a record.
		find(recordId);
		records.put(recordId, Arrays.copyOfRange(newData, offset, offset + numBytes));
		save();
	}

	public byte[] getRecord(int recordId) throws RecordStoreException {
		// A clone, so the caller cannot alter the stored bytes.
		return find(recordId).clone();
	}

	public void deleteRecord(int recordId) throws RecordStoreException {
		find(recordId);
		records.remove(recordId);
		save();
	}

	private byte[] find(int recordId) throws RecordStoreException {
		byte[] data = records.get(recordId);
		if (data == null) {
			throw new RecordStoreException("No record " + recordId + " in " + file.getName());
		}
		return data;
	}

	private void load() throws RecordStoreException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			nextRecordId = in.readInt();
			for (int n = in.readInt(); n > 0; n--) {
				int id = in.readInt();
				// A truncated file ends in an EOFException, reported as a RecordStoreException
				// with the file name.
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				records.put(id, data);
			}
		} catch (IOException e) {
			throw new RecordStoreException(file.getName() + ": " + e);
		}
	}

	private void save() throws RecordStoreException {
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
				new FileOutputStream(file)))) {
			out.writeInt(nextRecordId);
			out.writeInt(records.size());
			// TreeMap order writes ids ascending. Example: one 3-byte record with id 1 and next id
			// 2 makes 4 ints and 3 bytes, 19 bytes in all.
			for (Map.Entry<Integer, byte[]> record : records.entrySet()) {
				out.writeInt(record.getKey());
				out.writeInt(record.getValue().length);
				out.write(record.getValue());
			}
		} catch (IOException e) {
			throw new RecordStoreException(file.getName() + ": " + e);
		}
	}
}
