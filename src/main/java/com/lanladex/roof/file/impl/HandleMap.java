/*
 * Hands out four-byte ByteBuffer handles for stored objects, allowing at most maxHandles live
 * entries, with every map access under the instance lock.
 */
package com.lanladex.roof.file.impl;

import com.lanladex.roof.file.iface.exceptions.ErrorException;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class HandleMap {
    private HashMap map = new HashMap();
    private int maxHandles;
    private int nextHandle;

    public HandleMap() {
        this(Integer.MAX_VALUE);
    }
    public HandleMap(int maxHandles) {
        this.maxHandles = maxHandles;
    }
    public synchronized ByteBuffer put(Object o) throws NoMoreHandlesException {
        if (map.size() >= maxHandles) {
            throw new NoMoreHandlesException();
        }
        ByteBuffer key = ByteBuffer.allocate(4);
        
        do {
            key.putInt(nextHandle++);
            // rewind restores position 0 so that all four bytes count in equals and hashCode. The
            // loop skips numbers still in use, and once the counter passes Integer.MAX_VALUE it
            // wraps to negative values. Callers must not move a returned key's position, or later
            // lookups miss.
            key.rewind();
        } while(map.containsKey(key));
        
        map.put(key, o);
        return key;
        
    }
    public synchronized Object get(ByteBuffer key) {
        return map.get(key);
    }
    public synchronized void remove(ByteBuffer key) {
        map.remove(key);
    }

    public static class NoMoreHandlesException extends ErrorException {
    }
}
