/*
 * Runs one backup job on its own daemon thread: start builds the task queue and two progress
 * monitors, then run resolves the source folder, totals the work and walks the tree through
 * syncFolder. In each folder, local children that pass the filter are matched by key against an
 * index of remote entries. Files go through syncFile, which uploads or replaces them, and
 * subfolders go through syncFolderEntry, which creates or touches them; remote entries left
 * unmatched are removed. Subfolders are recursed into only after the current folder's children and
 * removals are handled. The finally block in run sets the state to FINISHED first, then closes the
 * monitors and releases the job.
 */
package app.sync;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupTask implements Runnable {

	/**
	 * Volatile so that a reader on another thread, such as a caller of isFinished, sees the state
	 * the backup thread writes.
	 */
	private volatile BackupState state;
	private final BackupJob backupJob;

	private long totalBytes;
	/**
	 * Sum of the sizes of every file syncFile reached, including files it skipped or gave up on;
	 * drives the megabyte monitor.
	 */
	private long workedBytes;
	/**
	 * Bytes of files that were actually uploaded or committed; it goes into the final OK report
	 * entry.
	 */
	private long transferredBytes;

	private int totalFiles;
	private int processedFiles;

	private SourceLocation source;
	private BackupFilter filter;
	private TaskQueue taskQueue;
	/**
	 * Counts megabytes; fileMonitor counts files.
	 */
	private ListingSession progressMonitor;
	private ListingSession fileMonitor;

	private final Logger log;

	public BackupTask(BackupJob backupJob) {
		this.backupJob = backupJob;
		state = BackupState.INIT;
		log = LoggerFactory.getLogger(backupJob.getLoggerName());
	}

	/**
	 * Must run before anything else: it creates taskQueue, which addTask and abort rely on, and
	 * the two monitors that run and its helpers report to.
	 */
	public void start(ListingSession monitor) {
		try {
			log.info(Messages.getString("BackupTask.Starting")); //$NON-NLS-1$
			taskQueue = new TaskQueue();
			addTask(monitor);
			addTask(new LoggingTask(log));
			// Monitor 0 gets the megabyte work and monitor 1 the file count, as countWork sets
			// them up.
			ProgressTracker tracker = new ProgressTracker(2, taskQueue);
			progressMonitor = tracker.getMonitor(0);
			fileMonitor = tracker.getMonitor(1);
			progressMonitor.setTaskName(Messages.getString("BackupTask.Synchronizing", backupJob.getDisplayName())); //$NON-NLS-1$
			Thread backupThread = new Thread(this, "Backup Thread for " + backupJob.getDisplayName());
			// A daemon thread does not keep the JVM alive on exit.
			backupThread.setDaemon(true);
			backupThread.start();
		} catch (AuthenticationException e) {
			log.info(Messages.getString("BackupTask.Aborted"));
		}
	}

	public void run() {
		try {
			log.trace("Thread started");

			// These checks run only when JVM assertions are enabled; run expects a fresh task
			// whose job is valid.
			assert state == BackupState.INIT;
			assert backupJob.isValid();

			source = backupJob.getSource();
			File sourceFolder = new File(backupJob.getSourcePath());
			// A source on a disconnected network drive is reconnected before it is read.
			AppContext.getServices().getService(FileSystemChecks.class).restoreNetworkConnection(sourceFolder);
			try {
				// If resolving the canonical path throws, the absolute path is used so a root is
				// still set.
				sourceFolder = sourceFolder.getCanonicalFile();
			} catch (IOException ignore) {
				sourceFolder = sourceFolder.getAbsoluteFile();
			}
			try {
				boolean transactional = AppContext.getInstance().getSettings().isTransactional();
				filter = new BackupFilter(transactional, transactional);
			} catch (ConnectionException e) {
				// When the settings cannot be reached, the filter is built with both flags off.
				filter = new BackupFilter(false, false);
			}
			filter.setRoot(sourceFolder, log);
			filter.setExcludes(source.getExcludes());

			String[] children = sourceFolder.list();
			// File.list gives null when the path is not a readable directory; that and an empty
			// folder both end the run through the IOException handler, which publishes the error.
			if (children == null || children.length == 0) {
				throw new IOException(Messages.getString(children == null ? "BackupTask.CannotFind"
						: "BackupTask.SourceFolderEmpty", sourceFolder));
			}
			countWork(sourceFolder);

			final long timeStamp = Times.now();
			// The START entry and the IN_PROGRESS entry share one timestamp; failures found during
			// the walk are added to this same report.
			ProgressReport progress = new ProgressReport(new ReportEntry(EntryStatus.START, false), timeStamp);
			progress.add(new ReportEntry(EntryStatus.IN_PROGRESS, true), timeStamp);

			syncFolder(sourceFolder, backupJob, progress);

			// Set after the whole tree is walked, before the cache flush and the commit.
			state = BackupState.WAITING_FOR_TRANSACTIONS;
			progressMonitor.setSubTask(Messages.getString("BackupTask.WaitingForTransactions"));
			ServiceLocator.getInstance().getCache().flush();
			backupJob.commit(new ReportEntry(EntryStatus.OK, false, processedFiles, transferredBytes), false)
					.finish();
			log.info(Messages.getString("BackupTask.Completed")); //$NON-NLS-1$
			BackupMonitor.getInstance().publish(backupJob, null);

		} catch (DeviceAccessException e) {
			BackupMonitor.getInstance().publish(backupJob, e);
			progressMonitor.notifyProblem(e);
		} catch (StorageException e) {
			BackupMonitor.getInstance().publish(backupJob, e);
			progressMonitor.notifyProblem(e);
		} catch (IOException e) {
			BackupMonitor.getInstance().publish(backupJob, e);
			progressMonitor.notifyProblem(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (AuthenticationException e) {
			log.info(Messages.getString("BackupTask.Aborted"));
		} finally {
			// Runs on success and on every caught or uncaught exit of the try block.
			state = BackupState.FINISHED;
			progressMonitor.done();
			fileMonitor.done();
			backupJob.release();
			log.info(Messages.getString("BackupTask.Ended") + Text.LINE_SEPARATOR); //$NON-NLS-1$
		}
	}

	/**
	 * Reuses the last report's totals when there is both a last transaction and a last report,
	 * else walks the tree with filter.collect. The byte total reaches progressMonitor in whole
	 * megabytes: 5,500,000 bytes gives 5 units, and under 1 MiB gives none.
	 */
	private void countWork(File sourceFolder) {
		// reuse statistics from the last report if there is a last transaction, else count the files
		ProgressReport lastProgress = backupJob.getLastReport();
		if (backupJob.getLastTransaction() == null || lastProgress == null) {
			// One-element arrays let collect hand its counts back through the parameters.
			long[] bytes = { 0 };
			int[] files = { 0 };
			filter.collect(new File[] { sourceFolder }, files, bytes);
			totalBytes = bytes[0];
			totalFiles = files[0];
		} else {
			totalBytes = lastProgress.getBytes();
			totalFiles = lastProgress.getCount();
		}
		transferredBytes = 0;
		progressMonitor.addWork(totalBytes / (1024 * 1024));
		fileMonitor.addWork(totalFiles);
	}

	/**
	 * A source that is not a directory does nothing. An error on one child is reported through
	 * reportFailure or as a message, and the loop moves on to the next child.
	 */
	private void syncFolder(File sourceFolder, ItemKind backupFolder, ProgressReport progress)
			throws InterruptedException, AuthenticationException {
		state = BackupState.SYNC;
		if (sourceFolder.isDirectory()) {
			String[] children = listChildren(sourceFolder);
			// Maps each local subfolder to its remote folder; syncFolderEntry fills it and the
			// recursion below reads it.
			HashMap subfolders = new HashMap();
			HashMap remoteChildren = indexChildren(backupFolder);
			for (String name : children) {
				File file = new File(sourceFolder, name);
				try {
					// give other threads some CPU time
					Thread.yield();
					ServiceLocator.getInstance().getCache().reserve(7);
					FileName filename = new FileName(file.getName());
					if (filter.accept(file, filename)) {
						log.debug(Messages.getString("BackupTask.BackingUp", file.getAbsolutePath())); //$NON-NLS-1$

						// The match is removed only for accepted children, so remote copies of
						// local items the filter rejects stay in the map and are deleted below.
						PathMatch remoteEntry = (PathMatch) remoteChildren.remove(filename);
						// Children that are neither a file nor a directory are passed over without
						// a message.
						if (!file.isDirectory()) {
							if (file.isFile()) {
								syncFile(sourceFolder, backupFolder, progress, file, remoteEntry);
							}
						} else {
							syncFolderEntry(sourceFolder, backupFolder, progress, subfolders, file, filename,
									remoteEntry);
						}
					} else {
						log.info(Messages.getString("BackupTask.Skipped", file.getAbsolutePath())); //$NON-NLS-1$
					}
				} catch (FileNotFoundException e) {
					String message = Messages.getString("BackupTask.4", file.getName());
					progress.addMessage(message);
					log.info(message);
				} catch (ItemBusyException e) {
					reportFailure(e, file, progress);
				} catch (FilterException e) {
					reportFailure(e, file, progress);
				} catch (IOException e) {
					// Rewraps the error to add the file name to its message while keeping the
					// original as cause.
					reportFailure(
							(IOException) (new IOException(e.getMessage() + " (" + file.getName() + ")")).initCause(e),
							file, progress);
				} catch (DeviceAccessException e) {
					reportFailure(e, file, progress);
				} catch (StorageException e) {
					reportFailure(e, file, progress);
				}
			}
			if (remoteChildren.size() > 0) {
				progressMonitor.setSubTask(Messages.getString("BackupTask.Removing", remoteChildren.size(),
						backupFolder.getLabel()));
				ArrayList removals = new ArrayList();
				for (Object item : remoteChildren.values()) {
					PathMatch remoteChild = (PathMatch) item;
					removals.add(new RemoveEntry(remoteChild));
					// A folder is deleted first so its deleted counts can be added as work; a
					// DeviceAccessException from that delete is ignored and the entry stays in the
					// batch.
					if (remoteChild instanceof ItemKind) {
						log.info(Messages.getString("BackupTask.DeletingFolder", remoteChild.getDisplayName())); //$NON-NLS-1$
						try {
							DeleteResult deleted = ((ItemKind) remoteChild).delete(1000);
							fileMonitor.addWork(deleted.getFileCount() + deleted.getByteCount());
						} catch (DeviceAccessException ignore) {
						}
					} else {
						log.info(Messages.getString("BackupTask.DeletingFile", remoteChild.getDisplayName())); //$NON-NLS-1$
						fileMonitor.addWork(1);
					}
				}
				// Every unmatched entry, file or folder, goes out in one batch removal.
				backupFolder.removeItems(fileMonitor, true, removals);
			}
			for (Iterator iterator = subfolders.keySet().iterator(); iterator.hasNext();) {
				File subfolder = (File) iterator.next();
				// A subfolder deleted locally since it was listed is skipped.
				if (subfolder.exists()) {
					try {
						ServiceLocator.getInstance().getCache().reserve(7);
						syncFolder(subfolder, (ItemKind) subfolders.get(subfolder), progress);
					} catch (DeviceAccessException e) {
						reportFailure(e, subfolder, progress);
					} catch (StorageException e) {
						reportFailure(e, subfolder, progress);
					}
				}
			}
		}
	}

	/**
	 * A remote non-folder with the subfolder's name is removed first. A missing folder is created
	 * with the subfolder's and the parent's modification times, while an existing one only has its
	 * time touched. The pair is recorded for recursion only if that succeeds.
	 */
	private void syncFolderEntry(File sourceFolder, ItemKind backupFolder, ProgressReport progress,
			HashMap subfolders, File subfolder, FileName filename, PathMatch remoteEntry) throws RemoteErrorException {
		if (remoteEntry != null && !(remoteEntry instanceof ItemKind)) {
			log.info(Messages.getString("BackupTask.DeletingFile", remoteEntry.getDisplayName())); //$NON-NLS-1$
			backupFolder.removeChild(true, new RemoveEntry(remoteEntry));
			remoteEntry = null;
		}

		try {
			if (remoteEntry == null) {
				log.info(Messages.getString("BackupTask.AddNewFolder", subfolder.getAbsolutePath())); //$NON-NLS-1$
				remoteEntry = backupFolder.createFolder(NodeId.of(filename), subfolder.lastModified(), sourceFolder
						.lastModified(), new FileProgressListener(progress, subfolder));
			} else {
				remoteEntry.touch(subfolder.lastModified(), false);
			}
			subfolders.put(subfolder, (ItemKind) remoteEntry);
		} catch (RemoteErrorException e) {
			// For this element type the folder is skipped with a message. The error is rethrown
			// only when the permission check passes, the resolver knows the code and it has no
			// tip; any other remote error is always rethrown.
			if (e.getCode().getElementType() == 15) {
				if (backupFolder.getPermissions().allows((byte) 14)) {
					ErrorResolver resolver = ServiceLocator.getInstance().getResolver();
					ErrorInfo error = resolver.resolve(e.getCode());
					if (error != null) {
						if (resolver.getTip(error) != null) {
							progress.addMessage(Messages.getString("BackupTask.3", subfolder.getName()));
							log.info(Messages.getString("BackupTask.3", subfolder.getName()));
						} else {
							throw e;
						}
					} else {
						progress.addMessage(Messages.getString("BackupTask.3", subfolder.getName()));
						log.info(Messages.getString("BackupTask.3", subfolder.getName()));
					}
				} else {
					progress.addMessage(Messages.getString("BackupTask.3", subfolder.getName()));
					log.info(Messages.getString("BackupTask.3", subfolder.getName()));
				}
			} else {
				throw e;
			}
		}
	}

	/**
	 * Uploads the file when there is no remote entry or its time or size differs. An unchanged
	 * RemoteFile entry is committed through commitFile instead. The file counts toward
	 * processedFiles and workedBytes as soon as it gets here.
	 */
	private void syncFile(File sourceFolder, ItemKind backupFolder, ProgressReport progress, File file,
			PathMatch remoteEntry) throws IOException, InterruptedException, DeviceAccessException,
			AuthenticationException {
		try {
			long fileSize = file.length();
			processedFiles++;
			workedBytes += fileSize;
			// An entry of this type is logged as a folder and removed, then treated as absent so
			// the file is uploaded as new.
			if (remoteEntry instanceof PathMatcher) {
				log.info(Messages.getString("BackupTask.DeletingFolder", remoteEntry.getDisplayName())); //$NON-NLS-1$
				backupFolder.removeChild(true, new RemoveEntry(remoteEntry));
				remoteEntry = null;
			}
			if (remoteEntry == null //
					|| !remoteEntry.matchesTime(file.lastModified()) //
					|| remoteEntry.getSize() != file.length()) {
				if (remoteEntry == null) {
					log.info(Messages.getString("BackupTask.AddNewFile", file.getAbsolutePath())); //$NON-NLS-1$
				} else {
					log.info(Messages.getString("BackupTask.UpdateFile", file.getAbsolutePath())); //$NON-NLS-1$
				}

				// A full cache is retried with doubling waits of 1 s, 2 s, 4 s and so on, capped
				// at 10 minutes. Once more than 30 minutes have passed since the first try, the
				// file is noted and skipped.
				long sleepTime = 1000;
				// give up after 30 minutes
				long timeoutAt = Clock.milliTime();
				while (true) {
					try {
						// allocate space before uploading
						ServiceLocator.getInstance().getCache().reserve(7);
						// The file (and through it its folders) is in progress until the run ends.
						BackupInfo info = SyncRuntime.getDefault().getBackupSettings().getInfo(backupJob.getSourcePath());
						if (info != null) {
							SyncRuntime.getDefault().getBackupStatus().markInProgress(filter.relativePath(file), info);
						}

						UploadSource uploadSource = new FileUploadSource(file);
						try {
							// A new file is uploaded; a changed one replaces the entry's current
							// revision. Both pass the parent folder's modification time.
							if (remoteEntry == null) {
								backupFolder.upload(uploadSource, new FileProgressListener(progress, file), null,
										Long.valueOf(sourceFolder.lastModified()), false);
							} else {
								backupFolder.replace((FileRevision) remoteEntry.getRevision(), uploadSource, false,
										new FileProgressListener(progress, file), null,
										Long.valueOf(sourceFolder.lastModified()), false);
							}
						} finally {
							uploadSource.dispose();
						}
						// Counted only after the upload returns, so a skipped or timed-out file
						// adds nothing.
						transferredBytes += fileSize;
						// succeed
						break;
					} catch (CacheFullException e) {
						String message = ServiceLocator.getInstance().getCache().getErrorMessage();
						progressMonitor.setSubTask(message == null ? Messages.getString("BackupTask.LocalCacheFull")
								: message);
						if (Clock.milliTime() - timeoutAt > 30 * 60 * 1000) {
							message = Messages.getString("BackupTask.LocalCacheFullTimeout", file.getPath());
							progress.addMessage(message);
							log.warn(message);
							break;
						}
						Thread.sleep(sleepTime);
						// From 512 s the next wait would be 1024 s, so the cap holds it at 600 s.
						sleepTime = Math.min(2 * sleepTime, 10 * 60 * 1000);
					}
				}
			} else if (remoteEntry instanceof RemoteFile) {
				commitFile(file, (RemoteFile) remoteEntry);
				transferredBytes += fileSize;
			}
			// Runs after a cache timeout too, so a file given up on still counts as worked. With
			// workedBytes at 3,145,728 the byte monitor shows 3.
			fileMonitor.worked(1);
			progressMonitor.setWorked(workedBytes / (1024 * 1024));
			backupJob.notifyEvent(EventType.BACKUP_PROGRESS_CHANGED, null);
		} catch (FileSkippedException e) {
			String resourceKey = "BackupTask.SkippedFile";
			// The sub-task line shows only the file name, while the report keeps the full path.
			progressMonitor.setSubTask(Messages.getString(resourceKey, file.getName()));
			progress.addMessage(Messages.getString(resourceKey, file.getPath()));
		}
	}

	/**
	 * Adds a finished IN_PROGRESS entry carrying the failure message to the report and flags the
	 * problem, so the walk can carry on.
	 */
	private void reportFailure(Exception e, File file, ProgressReport progress) {
		String message = Messages.getString(file.isDirectory() ? "BackupTask.FailedFolder" : "BackupTask.Failed", file
				.getPath(), e.getLocalizedMessage());
		ReportEntry entry = new ReportEntry(EntryStatus.IN_PROGRESS, true);
		entry.addMessage(message);
		entry.finish();
		progress.add(entry, System.currentTimeMillis());
		progressMonitor.notifyProblem(e);
	}

	private void commitFile(File localFile, RemoteFile stream) {
		// Only a stream that is not readable gets the local file sent through its handle from the
		// handle's offset; the stream is then closed.
		if (!stream.isReadable()) {
			FileHandle handle = (FileHandle) stream.getHandle();
			handle.getTransfer().transfer(localFile, handle.getOffset());
		}
		stream.close();
	}

	/**
	 * Turns a null listing into an empty array, so syncFolder processes no children.
	 */
	private String[] listChildren(File folder) {
		String[] children = folder.list();
		if (children == null) {
			children = new String[0];
		}
		return children;
	}

	/**
	 * When two entries share a key, the later one replaces the earlier one in the map and a
	 * warning is logged. Only the later one can then be matched, and the earlier one is never
	 * removed as unmatched.
	 */
	private HashMap indexChildren(ItemKind backupFolder) {
		List remoteChildrenList = backupFolder.listEntries(false);
		HashMap remoteChildren = new HashMap(remoteChildrenList.size());
		for (Iterator iterator = remoteChildrenList.iterator(); iterator.hasNext();) {
			PathMatch remoteEntry = (PathMatch) iterator.next();
			PathMatch duplicate = (PathMatch) remoteChildren.put(remoteEntry.getKey(), remoteEntry);
			if (duplicate != null) {
				log.warn("Found duplicate file " + //$NON-NLS-1$
						duplicate + ", " + remoteEntry + //$NON-NLS-1$
						", " + remoteEntry.getKey() + //$NON-NLS-1$
						", " + duplicate.getKey() + //$NON-NLS-1$
						", " + (duplicate == remoteEntry));
			}
		}
		return remoteChildren;
	}

	public boolean isFinished() {
		return state == BackupState.FINISHED;
	}

	/**
	 * Null tasks are ignored; it needs the queue that start creates.
	 */
	public void addTask(ListingSession task) {
		if (task != null) {
			taskQueue.add(task);
		}
	}

	/**
	 * Stops the work through the shared task queue rather than by interrupting the thread.
	 */
	public void abort() {
		taskQueue.done();
	}

	/**
	 * Aborts if the job is aborted, if the job's source no longer matches the one in use, or if the
	 * check itself fails with DeviceAccessException.
	 */
	public void abortIfRequested() {
		try {
			if (backupJob.isAborted()) {
				abort();
			} else {
				// Read once into a local so the null check and the match use the same value;
				// source stays null until run sets it, and until then only the aborted flag
				// counts.
				SourceLocation location = source;
				if (location != null && !backupJob.getSource().matches(location)) {
					abort();
				}
			}
		} catch (DeviceAccessException e) {
			abort();
		}
	}

	public Throwable getProblem() {
		return taskQueue.getProblem();
	}

}
