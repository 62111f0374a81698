// Stand-in for the vendor player SDK: takes the microphone audio recorded for talk-back, as 16-bit
// little-endian PCM.
package com.velravik.player.content;

public abstract class RecordCallback {
    public abstract void onRecord(byte[] pcm, int length);
}
