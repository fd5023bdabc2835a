package app.sync;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * The typed folder commands: "access FOLDER PRINCIPAL" grants PRINCIPAL access to a device
 * folder (device/share/folder), "backup FOLDER [PATTERN...]" sets its backup with the patterns as
 * its filter and runs it, "sync FOLDER [PATTERN...]" sets the filter of its backup's sync and runs that two-way sync
 * in the backup's place.
 */
class FolderCommand extends ConsoleCommand {
    private final String name;

    FolderCommand(String name) {
        this.name = name;
    }

    /**
     * Registers the folder's backup (or its two-way sync) with the backup status and starts its
     * runner, which runs it now and then on its schedule: the folder's local copy under the local
     * root, less what the filter excludes.
     */
    static void startRunner(AccountSession session, FolderContext folder, RemoteFolder target, boolean backup) throws InterruptedException {
        File source = new File(AppContext.getSettings().getLocalRoot(), target.getDisplayName());
        BackupSettings settings = SyncRuntime.getDefault().getBackupSettings();
        BackupInfo info = settings.getInfo(source.getPath());
        if (info != null && info.isBackup() != backup) {
            (info.isBackup() ? settings.getBackupInfos() : settings.getSyncInfos()).remove(info);
            info = null;
        }
        if (info == null) {
            settings.add(new BackupInfoImpl(source, new DeviceFolder(target), backup));
        }
        AbstractNode node = AppContext.nodes().getNode(session.getRoot(), folder.getSyncInfo().getUserId());
        SyncRuntime.getDefault().getRunner((FolderBackupTask) node.getMessage(), backup);
        SyncRuntime.getDefault().start(0);
    }

    @Override
    public void execute(PrintStream out, String[] args) {
        AccountSession session = AppContext.session();
        if (args.length < 1 || (name.equals("access") && args.length != 2)) {
            out.println("Usage: " + name + (name.equals("access") ? " FOLDER PRINCIPAL" : " FOLDER [PATTERN...]"));
            return;
        }
        if (session == null || session.getRoot() == null) {
            out.println("Not logged in");
            return;
        }
        FolderContext folder = FolderContext.forPath(session, args[0]);
        ArrayList patterns = new ArrayList();
        for (int i = 1; i < args.length; i++) {
            patterns.add(FilterConfig.toPattern("Pattern " + i, true, args[i]));
        }
        try {
            // The device folder of a backup or sync must be there.
            RemoteFolder target = name.equals("access") ? null : (RemoteFolder) UserContext.getInstance().resolve(new FilePath(args[0]), false);
            Command command;
            if (name.equals("access")) {
                command = new FolderAccessCommand(folder, args[1]);
            }
            else if (name.equals("backup")) {
                command = new FolderBackupCommand(folder, new NameListsRecord(patterns, new ArrayList()));
            }
            else if (folder.getSyncInfo() == null) {
                out.println(args[0] + " has no backup");
                return;
            }
            else {
                command = new FolderSyncCommand(folder, new NameListsRecord(patterns, new ArrayList()));
            }
            command.submit();
            command.complete();
            out.println(name + " set on " + args[0]);
            if (!name.equals("access")) {
                startRunner(session, folder, target, name.equals("backup"));
            }
        }
        catch (FolderException e) {
            out.println(e.getMessage());
        }
        catch (FileNotFoundException e) {
            out.println(e.getMessage());
        }
        catch (FilterException e) {
            out.println(e.getMessage());
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
