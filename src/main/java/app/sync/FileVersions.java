package app.sync;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Reads the version resource of a Windows program file (PE): the file version of the fixed file
 * info (VS_FIXEDFILEINFO) of its RT_VERSION resource.
 */
public class FileVersions {
    private static final int RT_VERSION = 16;
    private static final int FIXED_FILE_INFO_SIGNATURE = 0xFEEF04BD;

    private FileVersions() {
    }

    /** "a.b.c.d", or null when the file has no version. */
    public static String readVersion(File file) {
        try {
            ByteBuffer pe = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            int header = pe.getInt(0x3c);
            int optional = header + 24;
            // The data directories follow 96 (PE32) or 112 (PE32+) bytes of the optional header; the
            // resource table is the third.
            int resources = pe.getInt(optional + (pe.getShort(optional) == 0x20b ? 112 : 96) + 16);
            int sections = optional + pe.getShort(header + 20);
            int count = pe.getShort(header + 6);
            int root = offset(pe, sections, count, resources);
            // type, name, language: the first name and language of the version type
            int data = child(pe, root, child(pe, root, child(pe, root, root, RT_VERSION), -1), -1);
            // VS_VERSIONINFO: three words and the key "VS_VERSION_INFO" with its 0 (UTF-16), padded to 40 bytes
            int info = offset(pe, sections, count, pe.getInt(data)) + 40;
            if (pe.getInt(info) != FIXED_FILE_INFO_SIGNATURE) {
                return null;
            }
            int high = pe.getInt(info + 8);
            int low = pe.getInt(info + 12);
            return (high >>> 16) + "." + (high & 0xffff) + "." + (low >>> 16) + "." + (low & 0xffff);
        }
        catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The file offset of an address of the loaded image, through the section that holds it. */
    private static int offset(ByteBuffer pe, int sections, int count, int address) {
        for (int i = 0; i < count; i++) {
            int section = sections + 40 * i;
            int start = pe.getInt(section + 12);
            if (address >= start && address < start + pe.getInt(section + 16)) {
                return address - start + pe.getInt(section + 20);
            }
        }
        throw new IllegalArgumentException("no section holds " + address);
    }

    /** The file offset of the entry of the resource directory at dir with the id (-1: its first entry). */
    private static int child(ByteBuffer pe, int root, int dir, int id) {
        int entries = pe.getShort(dir + 12) + pe.getShort(dir + 14);
        for (int i = 0; i < entries; i++) {
            int entry = dir + 16 + 8 * i;
            if (id < 0 || pe.getInt(entry) == id) {
                return root + (pe.getInt(entry + 4) & 0x7fffffff);
            }
        }
        throw new IllegalArgumentException("no resource " + id);
    }
}
