package app.sync;

import java.io.File;

public class PersistentStore {

	private DataFile dataFile;
	private JournalFile index;

	/**
	 * Opens the data file and index, replays the index against the data, and then makes both ends
	 * agree.
	 */
	public PersistentStore(StoreErrorListener listener, HashIndexer indexer, File file, long initialSize,
			JournalOptions options) {
		this.dataFile = new RandomAccessDataFile(file);

		try {
			// open the safe index file
			this.index = openIndex(file, initialSize, options, dataFile);

			// raw end of the data file
			long rawEndOfData = dataFile.getRawEnd();

			// verify that the index and data files match
			try {
				long endOfIndex = index.getIndexEnd();
				// Any recovery failure aborts construction as an unchecked exception.
				index.recover(listener, rawEndOfData, endOfIndex, new RecoveryVisitor(indexer, dataFile));
			} catch (StoreResetException e) {
				throw new FatalStoreException("Recovery failed", e);
			} catch (StoreOpenException e) {
				throw new FatalStoreException("Recovery failed", e);
			} catch (RecordSeekException e) {
				throw new FatalStoreException("Recovery failed", e);
			} catch (StaleRecordException e) {
				throw new FatalStoreException("Recovery failed", e);
			}

			// check for potential data corruption, this should be safe because the
			// safe index file is supposed to be larger or the same size as the data
			// file
			if (rawEndOfData != index.getEndPosition()) {
				// The data reaches past the index end. The message carries both ends and initialSize.
				if (rawEndOfData > index.getEndPosition()) {
					throw new FatalStoreException(rawEndOfData + ", " + index.getEndPosition() + ", " + initialSize);
				} else {
					// rewind the data file to be at that last line
					dataFile.truncate(index.getEndPosition(), false);
				}
			}
		} catch (RuntimeException e) {
			// A store that cannot be opened closes its files again.
			if (index != null) {
				index.close();
			}
			dataFile.syncIndex(dataFile.getRawEnd(), true);
			throw e;
		}
	}

	/**
	 * If the periodic index is corrupt, the data file is cleared and a plain JournalFile is opened
	 * at the new data end. A second corruption is fatal.
	 */
	private JournalFile openIndex(File file, long initialSize, JournalOptions options, DataFile datFile) {
		try {
			return new PeriodicFlushFile(this, file, initialSize, options, datFile.getRawEnd(), datFile);
		} catch (CorruptIndexException e) {
			try {
				datFile.clear();
				return new JournalFile(file, initialSize, options, datFile.getRawEnd());
			} catch (CorruptIndexException e1) {
				throw new FatalStoreException("Index corrupt twice", e1);
			}
		}
	}

	public DataFile getDataFile() {
		return dataFile;
	}

	public JournalFile getIndex() {
		return index;
	}
}
