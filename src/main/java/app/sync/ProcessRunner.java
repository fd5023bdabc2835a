/*
 * Starts a command with the parent's standard streams, waits for it, and throws ExitCodeException
 * naming the program when it exits non-zero.
 */
package app.sync;

import java.io.IOException;

/**
 * Runs a program and waits for it.
 */
public class ProcessRunner {
    private ProcessRunner() {
    }

    public static void execute(String... command) throws IOException, InterruptedException {
        int code = new ProcessBuilder(command).inheritIO().start().waitFor();
        if (code != 0) {
            throw new ExitCodeException(command[0], code);
        }
    }
}
