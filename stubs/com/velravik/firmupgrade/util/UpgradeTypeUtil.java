// Stand-in for the vendor firmware-upgrade library: which part of a device an upgrade replaces.
package com.velravik.firmupgrade.util;

public class UpgradeTypeUtil {
    /** The main firmware image. */
    public static final int TYPE_ROM = 0;
    /** The firmware of a separate micro-controller. */
    public static final int TYPE_MCU = 1;

    /** The cameras of this stand-in carry one firmware image, so their upgrades replace the ROM. */
    public static int getUpgradeType(String deviceId) {
        return TYPE_ROM;
    }
}
