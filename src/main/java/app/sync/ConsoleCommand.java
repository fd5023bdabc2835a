package app.sync;

import java.io.PrintStream;

/**
 * A typed command: execute prints the command's answer for its arguments; by default that is
 * printInfo.
 */
abstract class ConsoleCommand {

    public void execute(PrintStream out, String[] args) {
        printInfo(out, args);
    }

    public void printInfo(PrintStream out, String[] args) {
    }
}
