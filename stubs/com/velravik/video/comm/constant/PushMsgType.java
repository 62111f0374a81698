// Stand-in for the older vendor video SDK: the kinds of message pushed for a device (ALL asks for
// every kind).
package com.velravik.video.comm.constant;

public enum PushMsgType {
    ALL(0), MOTION(1), SOUND(2), INFRARED(3), VLOST(4), VMASK(5), DISKFULL(6), DISKERR(7),
    DISK_NO_FORMAT(8), PASSWD_INCORRECT(9), DEV_OFFLINE(10), DEV_ONLINE(11), BATTERY_POWERED(12),
    VISITOR(13), GLASS_BROKEN(14), DOOR_MAGNETIC_OPEN(15), LOW_BATTERY(16), SOS(17), SYSTEM(98), OTHER(99);

    private final int num;

    PushMsgType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** Null for a number this SDK does not know. */
    public static PushMsgType getMsgType(int num) {
        for (PushMsgType t : values()) {
            if (t.num == num) {
                return t;
            }
        }
        return null;
    }
}
