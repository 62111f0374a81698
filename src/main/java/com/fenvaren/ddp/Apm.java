/*
 * Collects settings for high-pass filtering, echo control, noise suppression, gain control and
 * voice detection, each written by its own synchronized setter and read back together only by
 * toString. The seven constructor flags are stored once in a fixed-order array and never change
 * afterwards. The enabled flag is true only when a non-null context was given, and close clears it
 * for good, since nothing sets it back.
 */
package com.fenvaren.ddp;

import android.content.Context;

/**
 * Audio processing settings for talk-back (high-pass filter, echo control, noise suppression, gain
 * control, voice detection). The settings are kept as given; the processing itself is plain, so
 * audio passes through unchanged apart from AudioRecordThread's gain.
 */
public class Apm {

    public enum AECM_RoutingMode { QuietEarpieceOrHeadset, Earpiece, LoudEarpiece, Speakerphone, LoudSpeakerphone }

    public enum AGC_Mode { AdaptiveAnalog, AdaptiveDigital, FixedDigital }

    public enum NS_Level { Low, Moderate, High, VeryHigh }

    public enum VAD_Likelihood { VeryLowLikelihood, LowLikelihood, ModerateLikelihood, HighLikelihood }

    /**
     * Holds, in this order: extended filter, speech intelligibility, delay agnostic, beamforming,
     * next-generation echo control, experimental noise suppression, experimental gain; toString
     * prints them in the same order.
     */
    private final boolean[] features;
    /**
     * Volatile because close writes it without the lock that the setters and toString use.
     */
    private volatile boolean enabled;

    private boolean highPassFilter;
    private boolean aecm;
    private AECM_RoutingMode aecmRoutingMode = AECM_RoutingMode.Speakerphone;
    private boolean ns;
    private NS_Level nsLevel = NS_Level.Moderate;
    private boolean agc;
    private AGC_Mode agcMode = AGC_Mode.AdaptiveDigital;
    /**
     * Together with agcMaxLevel gives the default range 0..255 until AGCSetAnalogLevelLimits
     * changes it.
     */
    private int agcMinLevel;
    private int agcMaxLevel = 255;
    private int agcTargetLevelDbfs = 3;
    private int agcCompressionGainDb = 9;
    private boolean agcLimiter = true;
    private boolean vad;
    private VAD_Likelihood vadLikelihood = VAD_Likelihood.ModerateLikelihood;

    public Apm(Context context, boolean aecExtendFilter, boolean speechIntelligibilityEnhance, boolean delayAgnostic,
               boolean beamforming, boolean nextGenerationAec, boolean experimentalNs, boolean experimentalAgc) {
        features = new boolean[]{aecExtendFilter, speechIntelligibilityEnhance, delayAgnostic, beamforming,
                nextGenerationAec, experimentalNs, experimentalAgc};
        enabled = context != null;
    }

    public boolean apmEnabled() {
        return enabled;
    }

    public synchronized void HighPassFilter(boolean enable) {
        highPassFilter = enable;
    }

    public synchronized void AECMSetSuppressionLevel(AECM_RoutingMode mode) {
        aecmRoutingMode = mode;
    }

    public synchronized void AECM(boolean enable) {
        aecm = enable;
    }

    public synchronized void NSSetLevel(NS_Level level) {
        nsLevel = level;
    }

    public synchronized void NS(boolean enable) {
        ns = enable;
    }

    public synchronized void AGCSetAnalogLevelLimits(int minLevel, int maxLevel) {
        // Accepts 0..65535 with min not above max, so (0, 255) and (7, 7) pass, while (-1, 10),
        // (0, 70000) and (300, 200) throw and leave the old limits untouched.
        if (minLevel < 0 || maxLevel > 65535 || minLevel > maxLevel) {
            throw new IllegalArgumentException("bad analog level limits " + minLevel + ".." + maxLevel);
        }
        agcMinLevel = minLevel;
        agcMaxLevel = maxLevel;
    }

    public synchronized void AGCSetMode(AGC_Mode mode) {
        agcMode = mode;
    }

    public synchronized void AGCSetTargetLevelDbfs(int level) {
        // Stored as given; unlike the analog limits, no range is checked here or in the
        // compression gain setter.
        agcTargetLevelDbfs = level;
    }

    public synchronized void AGCSetcompressionGainDb(int gain) {
        agcCompressionGainDb = gain;
    }

    public synchronized void AGCEnableLimiter(boolean enable) {
        agcLimiter = enable;
    }

    public synchronized void AGC(boolean enable) {
        agc = enable;
    }

    public synchronized void VADSetLikeHood(VAD_Likelihood likelihood) {
        vadLikelihood = likelihood;
    }

    public synchronized void VAD(boolean enable) {
        vad = enable;
    }

    public void close() {
        enabled = false;
    }

    @Override
    public synchronized String toString() {
        // Being synchronized, reads all settings as one snapshot that no setter can change halfway
        // through.
        return "Apm{enabled=" + enabled + ", hpf=" + highPassFilter + ", aecm=" + aecm + "/" + aecmRoutingMode
                + ", ns=" + ns + "/" + nsLevel + ", agc=" + agc + "/" + agcMode + " " + agcMinLevel + ".." + agcMaxLevel
                + " target=" + agcTargetLevelDbfs + " gain=" + agcCompressionGainDb + " limiter=" + agcLimiter
                + ", vad=" + vad + "/" + vadLikelihood + ", features=" + java.util.Arrays.toString(features) + "}";
    }
}
