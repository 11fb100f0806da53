/*
 * Holds the frequency and gain that a ToneThread reads, and starts or pauses that thread. start
 * builds a thread only when none is held. stop pauses it and drops the reference, so the next
 * start builds a new thread with a new track.
 */
package com.lib.audiocommunicate;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays a continuous sine tone of a settable frequency on a background thread.
 */

public class ContinuousTone {
    /**
     * the tone is emitted from the left channel, and right channel gets nothing.
     */

    static final String TAG = ContinuousTone.class.getSimpleName();
    static final int SAMPLE_RATE = 48000;
    /**
     * Twice the platform minimum for mono 16-bit output at 48000 Hz; ToneThread sizes its track
     * with it.
     */
    static final int BUFFER_SIZE = AudioTrack.getMinBufferSize(SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int STREAM_MODE = AudioTrack.MODE_STREAM;
    static final int FRAME_SIZE = 512;
    private ToneThread thread;
    int frequency;
    float gain=1.0f;

    public ContinuousTone() {

    }

    public void start() {
        if (thread == null)
            thread = new ToneThread(this);
        if (!thread.isAlive())
            thread.start();
    }

    public synchronized void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getFrequency() {
        return frequency;
    }

    public void stop(){
        if (thread != null) thread.pausePlayback();
        thread=null;
    }

    /**
     * Read only when a ToneThread is built, so a new gain applies only after the next stop and
     * start.
     */
    public void setGain(float gain) {
        this.gain = gain;
    }
}
