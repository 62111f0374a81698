// Stand-in for the ZBar bar-code library: the scanner settings a caller can change.
package net.sourceforge.zbar;

public class Config {
    /** Scan every n-th column of the image. */
    public static final int X_DENSITY = 0x100;
    /** Scan every n-th row of the image. */
    public static final int Y_DENSITY = 0x101;

    private Config() {
    }
}
