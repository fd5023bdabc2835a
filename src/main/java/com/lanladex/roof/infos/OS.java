package com.lanladex.roof.infos;

/**
 * The operating system a device reports in its general infos.
 */
public enum OS {
    LINUX
}
