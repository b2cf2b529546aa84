package pack;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreStore {
	/* Keeps the best score in the phone's record store, so that it outlasts the MIDlet */

	public final int load() {
		/* Returns the kept best score, 0 when none is kept or the store can't be opened or read */
		try {
			RecordStore store = RecordStore.openRecordStore("DaringDriveScore", true);
			try {
				if (store.getNumRecords() == 0) {
					return 0;
				}
				return Integer.parseInt(new String(store.getRecord(1)));
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public final void create(String score) {
		/* Writes the first score when none is kept */
		save(score);
	}

	public final void save(String score) {
		/* Writes the score as the kept best, replacing the one kept before */
		try {
			RecordStore store = RecordStore.openRecordStore("DaringDriveScore", true);
			byte[] data = score.getBytes();
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}
}
