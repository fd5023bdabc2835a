/*
 * Records transfer failures for one file in the backup report. Refused access gets a localized
 * message, and any other error gets its own message plus the file name; completion is ignored.
 */
package app.sync;

import java.io.File;

class FileProgressListener implements ProgressCallback {

	private final ProgressReport progress;
	private final File file;

	public FileProgressListener(ProgressReport progress, File file) {
		this.progress = progress;
		this.file = file;
	}

	public void onDone(TransferEvent e) {
	}

	public void onFailure(TransferEvent e, StorageException error) {
		if (error instanceof AccessRefusedException) {
			progress.addMessage(Messages.getString("BackupTask.3", file.getName()));
		} else {
			progress.addMessage(error.getMessage() + " (" + file.getName() + ")");
		}
	}

}
