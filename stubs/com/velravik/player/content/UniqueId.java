// Stand-in for the vendor player SDK: what a player window plays, by kind. Two ids are equal when
// they are of the same kind and hold equal values (arrays compared by content).
package com.velravik.player.content;

import java.util.Arrays;

public abstract class UniqueId {

    private final Object value;

    protected UniqueId(Object value) {
        this.value = value;
    }

    /** A String for devices and records, int[] for ChannelNumber, int[][] for MultiChannelNumber. */
    public Object getUniqueId() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return Arrays.deepEquals(new Object[]{value}, new Object[]{((UniqueId) o).value});
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + Arrays.deepHashCode(new Object[]{value});
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + Arrays.deepToString(new Object[]{value}) + ")";
    }

    /** A camera, by device id. */
    public static class DeviceId extends UniqueId {
        public DeviceId(String deviceId) {
            super(deviceId);
        }
    }

    /** Channels of a recorder, one window each. */
    public static class ChannelNumber extends UniqueId {
        public ChannelNumber(int[] channels) {
            super(channels);
        }
    }

    /** Channels of a split recorder, as the matrix it composes. */
    public static class MultiChannelNumber extends UniqueId {
        public MultiChannelNumber(int[][] matrix) {
            super(matrix);
        }
    }

    /** A cloud recording, by its play info id. */
    public static class CloudId extends UniqueId {
        public CloudId(String id) {
            super(id);
        }
    }

    /** An SD-card recording, by its id. */
    public static class SdId extends UniqueId {
        public SdId(String id) {
            super(id);
        }
    }

    /** A file on the phone, by its record id. */
    public static class LocalRecordId extends UniqueId {
        public LocalRecordId(String id) {
            super(id);
        }
    }
}
