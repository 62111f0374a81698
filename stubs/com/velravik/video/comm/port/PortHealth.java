// Stand-in for the older vendor video SDK: the health of the platform's ports as one probe round
// found it: which ports answered and on which protocol.
package com.velravik.video.comm.port;

import java.util.LinkedHashMap;
import java.util.Map;

public class PortHealth {

    public enum StatusType {
        /** Every port answered. */
        ALL_SUCCESS,
        /** Some ports answered. */
        PART_SUCCESS,
        /** No port answered. */
        ALL_FAILURE
    }

    /** Port -> protocol prefix it answered on ("http://" / "https://"), or null when it did not. */
    private final Map<String, String> results = new LinkedHashMap<String, String>();

    void put(String port, String protocol) {
        results.put(port, protocol);
    }

    /** The first port that answered, or null. */
    public String getHealthPort() {
        for (Map.Entry<String, String> e : results.entrySet()) {
            if (e.getValue() != null) {
                return e.getKey();
            }
        }
        return null;
    }

    public String getProtocol(String port) {
        return results.get(port);
    }

    public StatusType getStatusType() {
        int ok = 0;
        for (String protocol : results.values()) {
            if (protocol != null) {
                ok++;
            }
        }
        if (ok == 0) {
            return StatusType.ALL_FAILURE;
        }
        return ok == results.size() ? StatusType.ALL_SUCCESS : StatusType.PART_SUCCESS;
    }
}
