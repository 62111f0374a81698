// Stand-in for the older vendor video SDK: a command a v4 device supports, by command type and the
// command code the server sends (e.g. "CE").
package com.velravik.video.sdk.platform.device.superdevice;

import java.util.HashMap;
import java.util.Map;

public final class SupportControlCmd {

    private static final Map<String, SupportControlCmd> KNOWN = new HashMap<String, SupportControlCmd>();

    private final int cmdType;
    private final String code;

    private SupportControlCmd(int cmdType, String code) {
        this.cmdType = cmdType;
        this.code = code;
    }

    /** The one instance for the type and code (so equal commands are the same object); null code gives null. */
    public static synchronized SupportControlCmd getSupportControlCmd(int cmdType, String code) {
        if (code == null) {
            return null;
        }
        String key = cmdType + ":" + code;
        SupportControlCmd cmd = KNOWN.get(key);
        if (cmd == null) {
            cmd = new SupportControlCmd(cmdType, code);
            KNOWN.put(key, cmd);
        }
        return cmd;
    }

    public int getCmdType() {
        return cmdType;
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SupportControlCmd)) {
            return false;
        }
        SupportControlCmd other = (SupportControlCmd) o;
        return cmdType == other.cmdType && code.equals(other.code);
    }

    @Override
    public int hashCode() {
        return 31 * cmdType + code.hashCode();
    }
}
