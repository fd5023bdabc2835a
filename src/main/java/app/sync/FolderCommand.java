package app.sync;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * The typed folder commands: "access FOLDER PRINCIPAL" grants PRINCIPAL access to a device
 * folder (device/share/folder), "backup FOLDER [PATTERN...]" sets its backup with the patterns as
 * its filter and runs it, "sync FOLDER [PATTERN...]" sets the filter of its backup's sync.
 */
class FolderCommand extends ConsoleCommand {
    private final String name;

    FolderCommand(String name) {
        this.name = name;
    }

    /** Starts the runner of the folder's backup, which runs it now and then on its schedule. */
    private static void startBackup(AccountSession session, FolderContext folder) throws InterruptedException {
        AbstractNode node = AppContext.nodes().getNode(session.getRoot(), folder.getSyncInfo().getUserId());
        SyncRuntime.getDefault().getRunner((FolderBackupTask) node.getMessage());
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
            patterns.add(new PatternFilter("Pattern " + i, true, true, (byte) 4, false, args[i]));
        }
        try {
            Command command;
            NameListsRecord backupFilter = null;
            if (name.equals("access")) {
                command = new FolderAccessCommand(folder, args[1]);
            }
            else if (name.equals("backup")) {
                backupFilter = new NameListsRecord(patterns, new ArrayList());
                command = new FolderBackupCommand(folder, backupFilter);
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
            if (backupFilter != null) {
                startBackup(session, folder);
            }
        }
        catch (FolderException e) {
            out.println(e.getMessage());
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
