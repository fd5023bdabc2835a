package app.sync;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * The typed folder commands: "access FOLDER PRINCIPAL" grants PRINCIPAL access to a device
 * folder (device/share/folder), "backup FOLDER [PATTERN...]" sets its backup with the patterns as
 * its filter, "sync FOLDER [PATTERN...]" sets the filter of its backup's sync.
 */
class FolderCommand extends ConsoleCommand {
    private final String name;

    FolderCommand(String name) {
        this.name = name;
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
        }
        catch (FolderException e) {
            out.println(e.getMessage());
        }
    }
}
