/*
 * Provides Windows file system checks through JNA. isReparsePoint reads the file's attributes, and
 * hasExactCase compares the name as given with the canonical name. isValidFileName and
 * toValidFileName apply the INVALID_CHARS list plus the rules against empty names and a trailing
 * space or dot. restoreNetworkConnection reconnects an unavailable drive letter.
 */
package app.sync;

import com.sun.jna.WString;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;
import com.lanladex.system.windows.jna.Kernel32Library;
import com.lanladex.system.windows.jna.MprLibrary;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSystemChecksImpl implements FileSystemChecks
{
    private static final Logger log = LoggerFactory.getLogger(FileSystemChecksImpl.class);
    
    public boolean isReparsePoint(File f)
    {
        WString path = new WString(f.getPath());

        Kernel32Library kernel32 = Kernel32Library.INSTANCE;
        int attr = kernel32.GetFileAttributesW(path);

        // -1 is INVALID_FILE_ATTRIBUTES, returned when the path is missing or unreadable, so such
        // paths count as no reparse point.
        if (attr != -1 && ((attr & WinNT.FILE_ATTRIBUTE_REPARSE_POINT) != 0))
        {
            return true;
        }
        return false;
    }
    
    public boolean hasExactCase(File f)
    {
        if (f.exists())
        {
            String canonicalName;
            try
            {
                // The canonical file carries the casing stored on disk: a file stored as
                // "Report.txt" but passed as "report.txt" gives false.
                canonicalName = f.getCanonicalFile().getName();
                String name = f.getName();

                return canonicalName.equals(name);
            }
            catch (IOException e)
            {
                // Treated as a mismatch.
            }
        }
        return false;
    }
    
    public boolean isValidFileName(String name)
    {
        for (char ch : INVALID_CHARS)
        {
            if (name.indexOf(ch) >= 0)
            {
                return false;
            }
        }
        // Checked after the characters: "", "a " and "a." are all invalid.
        if (name.length() == 0 || name.endsWith(" ") || name.endsWith("."))
        {
            return false;
        }
        
        return true;
    }

    public String toValidFileName(String fileName)
    {
        if (!isValidFileName(fileName))
        {
            for (char ch : INVALID_CHARS)
            {
                // Each invalid character becomes '_': "a:b?" becomes "a_b_".
                fileName = fileName.replace(ch, '_');
            }
            if (fileName.endsWith(".") || fileName.endsWith(" "))
            {
                // Only the last character is replaced: "name." becomes "name_".
                fileName = fileName.substring(0, fileName.length() - 1) + "_";
            }
            // An empty name is invalid, so it reaches this step and becomes "_".
            if (fileName.length() == 0)
            {
                fileName = "_";
            }
        }
        return fileName;
    }
    
    public void restoreNetworkConnection(File root)
    {
        // Reconnect the drive if possible.
        String drivePath = root.getPath();
        // Only paths starting with a drive letter and colon are handled; other paths, such as UNC
        // paths, are left alone.
        if ((drivePath.length() >= 2) && (drivePath.charAt(1) == ':'))
        {
            String driveLetter = drivePath.substring(0, 2);
            // 1 is DRIVE_NO_ROOT_DIR: the drive is currently not available.
            if (Kernel32.INSTANCE.GetDriveType(driveLetter) == 1)
            {
                log.debug("restoring connection for {}", driveLetter);
                // The preference chooses between the call that restores all connections and the
                // one that restores only this drive, without UI.
                if (new PreferencesImpl().restoreAllConnections())
                {
                    MprLibrary.INSTANCE.WNetRestoreConnectionW(null, // hwnd
                                    new WString(driveLetter)); // device name
                }
                else
                {
                    MprLibrary.INSTANCE.WNetRestoreSingleConnectionW(null, // hwnd
                                    new WString(driveLetter), // device name
                                    false); // fUseUI
                }
            }
        }
    }
    
    /**
     * Includes tab, CR and LF besides the reserved punctuation.
     */
    public static final char[] INVALID_CHARS = { '\\', '/', '|', '?', '*', '<', '"', ':', '>', '\r', '\n', '\t' };
}
