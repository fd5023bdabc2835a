/*
 * A console command whose info output is the current application version on one line; its
 * arguments are ignored.
 */
package app.sync;

import java.io.PrintStream;

class InfoCommand extends ConsoleCommand {
    final CommandHost owner;

    InfoCommand(CommandHost owner) {
        this.owner = owner;
    }

    @Override
    public void printInfo(PrintStream out, String[] args) {
        out.println(AppContext.current().getVersion());
    }
}
