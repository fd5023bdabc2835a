/*
 * Recovery callback that registers each visited record's hash and position with the data file,
 * marking whether it is a full Record, and always returns true to keep the walk going.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecoveryVisitor implements RecordVisitor {

	private static final Logger log = LoggerFactory.getLogger(RecoveryVisitor.class);

	private HashIndexer indexer;
	private DataFile dataFile;
	private int count;
	private long firstPosition, lastPosition;

	public RecoveryVisitor(HashIndexer indexer, DataFile dataFile) {
		this.indexer = indexer;
		this.dataFile = dataFile;
		count = 0;
		firstPosition = 0;
		lastPosition = 0;
	}

	public boolean visit(RawRecord record, long position) {
		if (firstPosition == 0) {
			firstPosition = position;
		} else {
			// Logs about every 100 MiB: with firstPosition 4096 and a record at 104861697, the gap
			// from lastPosition 0 exceeds 104857600, so it logs 100MB.
			if ((position - lastPosition) > 100 * (1024 * 1024)) {
				lastPosition = position;
				log.info("Recovered " + ((position - firstPosition) / 1024 / 1024) + "MB or " + count + " entries");
			}
		}
		++count;

		int hash = indexer.hash(record);
		dataFile.register(hash, position, record instanceof Record);
		return true;
	}
}
