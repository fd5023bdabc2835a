/*
 * Console command that copies one device file to local disk. It resolves the source path to a
 * DownloadableNode, rejects blocked nodes, and streams the node's content into the destination
 * file. Read, protocol, filter and I/O failures all go to the error reporter with the output
 * stream.
 */
package app.sync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

class DownloadCommand extends ConsoleCommand {

    final ErrorReporter errorReporter;

    DownloadCommand(ErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
    }

    @Override
    public void execute(PrintStream out, String[] args) {
        try {
            // Any argument count other than two only prints the usage text.
            if (args.length != 2) {
                out.println("Usage: downlad [SOURCE] [DEST]");
                out.println("e.g.: downlad Jane/Images/Fun/bird.jpg .");
                out.println("or    downlad Jane/Images/Fun/bird.jpg /your/folder/bird2.jpg");
            }
            else {
                FilePath source = new FilePath(args[0]);
                File dest = null;
                // An existing DEST is used as the parent: the file is placed inside it under the
                // source's file name, made valid by FileSystemChecks. Otherwise DEST is taken as
                // the target file path itself.
                if (new File(args[1]).exists()) {
                    dest = new File(args[1], AppContext.getServices().getService(FileSystemChecks.class).toValidFileName(source.getFileName().getName()));
                }
                else {
                    dest = new File(args[1]);
                }
                // The cast assumes the resolved node is downloadable.
                DownloadableNode node = (DownloadableNode)UserContext.getInstance().resolve(source, false);
                if (node.isBlocked())
                    throw new ReadException(node.getName());
                // Reading starts from position zero of the node.
                node.seek(0);
                
                out.println("Downloading " + node.getName() + " to " + dest);
                InputStream input = new MonitoredInputStream(node.openStream(), false);
                FileOutputStream output;
                try {
                    // If DEST cannot be opened, the already opened input is closed and the
                    // exception is rethrown to the reporter below.
                    output = new FileOutputStream(dest);
                }
                catch (IOException e) {
                    // The device file opened above is closed when DEST can't be opened.
                    input.close();
                    throw e;
                }
                Streams.copy(input, output);
            }
        }
        catch (ReadException e) {
            errorReporter.report(out, e);
        }
        catch (ProtocolException e) {
            errorReporter.report(out, e);
        }
        catch (FilterException e) {
            errorReporter.report(out, e);
        }
        catch (IOException e) {
            errorReporter.report(out, e);
        }
    }
}
