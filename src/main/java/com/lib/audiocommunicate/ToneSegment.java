/*
 * Carries one segment for PlaybackThread: the codes to send, the tone for lead, tail and 1 bits,
 * the tone for 0 bits, bits per second, and lead and tail lengths in milliseconds. Every setter
 * rejects negative values with IllegalArgumentException and accepts zero.
 */
package com.lib.audiocommunicate;

public class ToneSegment {
    /**
     * Null or empty plays only the lead and tail, since synthesize returns null for them.
     */
    private short[] samples;
    private int frequency;
    private int zeroFrequency;
    /**
     * The default of 600 bits per second gives 73 samples per bit at 44100 Hz.
     */
    private int bitRate = 600;
    /**
     * At 44100 Hz, 200 ms is 8820 samples before trimming to whole periods.
     */
    private int leadDuration = 200;
    private int tailDuration = 200;

    public short[] getSamples() {
        return samples;
    }

    public void setSamples(short[] samples) {
        this.samples = samples;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        if (frequency < 0) throw new java.lang.IllegalArgumentException();
        this.frequency = frequency;
    }

    public int getZeroFrequency() {
        return zeroFrequency;
    }

    public void setZeroFrequency(int zeroFrequency) {
        if (zeroFrequency < 0) throw new IllegalArgumentException();
        this.zeroFrequency = zeroFrequency;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        if (bitRate < 0) throw new IllegalArgumentException();
        this.bitRate = bitRate;
    }

    public int getLeadDuration() {
        return leadDuration;
    }

    public void setLeadDuration(int leadDuration) {
        if (leadDuration < 0) throw new IllegalArgumentException();
        this.leadDuration = leadDuration;
    }

    public int getTailDuration() {
        return tailDuration;
    }

    public void setTailDuration(int tailDuration) {
        if (tailDuration < 0) throw new IllegalArgumentException();
        this.tailDuration = tailDuration;
    }
}
