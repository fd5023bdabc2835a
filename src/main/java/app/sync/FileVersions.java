package app.sync;

import java.io.File;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.VerRsrc;
import com.sun.jna.platform.win32.VersionUtil;

/**
 * Reads the version resource of a Windows program file.
 */
public class FileVersions {
    private FileVersions() {
    }

    /** "a.b.c.d", or null when the file has no version (or this isn't Windows). */
    public static String readVersion(File file) {
        if (!Platform.isWindows()) {
            return null;
        }
        try {
            VerRsrc.VS_FIXEDFILEINFO v = VersionUtil.getFileVersionInfo(file.getAbsolutePath());
            return v.getFileVersionMajor() + "." + v.getFileVersionMinor() + "." + v.getFileVersionRevision()
                    + "." + v.getFileVersionBuild();
        }
        catch (RuntimeException e) {
            return null;
        }
    }
}
