package com.galvotra.fisheye.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared fisheye state: the lock every GL callback holds, and the frame buffers the installers
 * reuse, keyed by size.
 */
public class Constant {

    public static final Object LOCK = new Object();

    private static final Map<Integer, byte[]> sFrameCache = new HashMap<>();

    private Constant() {
    }

    /** A reusable buffer of exactly size bytes. */
    public static byte[] obtainBuffer(int size) {
        synchronized (sFrameCache) {
            byte[] buffer = sFrameCache.get(size);
            if (buffer == null) {
                buffer = new byte[size];
                sFrameCache.put(size, buffer);
            }
            return buffer;
        }
    }

    /** Frees every cached frame buffer. */
    public static void nativeFreeCache() {
        synchronized (sFrameCache) {
            sFrameCache.clear();
        }
    }
}
