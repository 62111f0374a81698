package com.galvotra.fisheye.util;

/**
 * Shared fisheye state: the lock every GL callback holds.
 */
public class Constant {

    public static final Object LOCK = new Object();

    private Constant() {
    }

    /** Each object keeps its own frame buffer, freed with the object, so no shared cache is left. */
    public static void nativeFreeCache() {
    }
}
