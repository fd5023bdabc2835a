package com.lanladex.roof.nas_config;

/**
 * Which part of a list to return: count entries (-1 for all) from offset, sorted by sort and
 * matching filter (null for none).
 */
public class ListInfo {
    private final int count;
    private final int offset;
    private final String sort;
    private final String filter;

    public ListInfo(int count, int offset, String sort, String filter) {
        this.count = count;
        this.offset = offset;
        this.sort = sort;
        this.filter = filter;
    }
}
