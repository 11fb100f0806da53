/*
 * Turns queued tone segments into audio. Callers enqueue ToneSegments, and start plays a mono
 * 16-bit 44100 Hz AudioTrack and launches a PlaybackThread that drains the queue. synthesize turns
 * a segment's codes into frequency-shifted samples. The thread reads track, queue, playing,
 * fillerFrequency, generator and listener directly, so these package-visible fields are shared
 * state.
 */
package com.lib.audiocommunicate;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Signal player.
 * Plays queued tone segments, encoding each bit as a tone of one of two frequencies.
 * A new player queues a 19000 Hz segment without data.
 */
public class SignalPlayer {

    static final int SAMPLE_RATE = 44100;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int BUFFER_SIZE = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, ENCODING);
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int STREAM_MODE = AudioTrack.MODE_STREAM;
    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    static final int FRAME_SIZE = 512;

    public static final int MODE_FIRST = 2;
    public static final int MODE_SECOND = 1;

    AudioTrack track;
    /**
     * FIFO of segments waiting to play; the playback thread polls one segment at a time.
     */
    Queue<ToneSegment> queue = new LinkedList<ToneSegment>();
    /**
     * Set by start before it launches a PlaybackThread and cleared by that thread when its loop
     * ends. start launches a thread only while this is false.
     */
    boolean playing = false;


    /**
     * Frequency in Hz of the filler tone the playback thread plays while the queue is empty.
     * Each segment played overwrites it.
     */
    int fillerFrequency = 16000;
    SineGenerator generator = new SineGenerator();

    SegmentListener listener;

    private static SignalPlayer instance = null;

    /**
     * Builds the shared player with the default volumes on first call.
     */
    public static SignalPlayer getInstance() {
        if (instance == null) {
            instance = new SignalPlayer();
        }
        return instance;
    }

    public SegmentListener getListener() {
        return listener;
    }

    public void setListener(SegmentListener listener) {
        this.listener = listener;
    }

    public SignalPlayer() {
        // Left gain is 0 and right gain is the track maximum.
        initTrack(0, AudioTrack.getMaxVolume());
    }

    public SignalPlayer(final float leftVol, final float rightVol) {
        initTrack(leftVol, rightVol);
    }

    public SignalPlayer(float leftVol, float rightVol, int frequency) {
        initTrack(leftVol, rightVol, frequency);
    }

    /**
     * Drops only pending segments; a segment the thread has already polled keeps playing.
     */
    public synchronized void clearQueue() {
        queue.clear();
    }

    /**
     * Each code is sent as 11 bits: a low start bit, 8 data bits (LSB first) and two high stop bits.
     */
    final synchronized short[] synthesize(int baud, final short[] signal, int highToneFrequency, int lowToneFrequency) {
        if (signal == null || signal.length <= 0) return null;
        // At 600 baud this is 44100 / 600 = 73 samples per bit, so each code takes 11 × 73 = 803
        // samples, and two codes give 1606.
        int numSamplesPerBit = SAMPLE_RATE / baud;
        int numBits = signal.length * 11;
        short[] signalBits = new short[numSamplesPerBit * numBits];
        int pos = 0;

        for (int i = 0; i < signal.length; i++) {
            // The generator keeps its phase between calls, so bit tones join without a jump. A 1
            // bit uses highToneFrequency and a 0 bit uses lowToneFrequency.
            generator.generate(signalBits, pos++ * numSamplesPerBit, numSamplesPerBit, lowToneFrequency, SAMPLE_RATE);
            // Only the low 8 bits of each short are sent; any higher bits are ignored.
            for (int b = 0; b < 8; ++b) {
                if (((signal[i] >> b) & 1) == 1)
                    generator.generate(signalBits, pos++ * numSamplesPerBit, numSamplesPerBit, highToneFrequency, SAMPLE_RATE);
                else
                    generator.generate(signalBits, pos++ * numSamplesPerBit, numSamplesPerBit, lowToneFrequency, SAMPLE_RATE);
            }
            generator.generate(signalBits, pos++ * numSamplesPerBit, numSamplesPerBit, highToneFrequency, SAMPLE_RATE);
            generator.generate(signalBits, pos++ * numSamplesPerBit, numSamplesPerBit, highToneFrequency, SAMPLE_RATE);
        }
        return signalBits;
    }

    private void initTrack(final float leftVol, final float rightVol) {
        track = new AudioTrack(STREAM_TYPE,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                ENCODING,
                BUFFER_SIZE,
                STREAM_MODE);
        track.setStereoVolume(leftVol, rightVol);
        // Queues a segment with no data, so the first start plays 200 ms of lead and 200 ms of
        // tail at 19000 Hz and leaves that as the filler tone.
        enqueue(null, 19000, 0);
    }

    private void initTrack(final float leftVol, final float rightVol, int frequency) {
        track = new AudioTrack(STREAM_TYPE,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                ENCODING,
                BUFFER_SIZE,
                STREAM_MODE);
        track.setStereoVolume(leftVol, rightVol);
        enqueue(null, frequency, 0);
    }

    public synchronized boolean isQueueEmpty() {
        return queue.isEmpty();
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized void enqueue(ToneSegment tone) {
        queue.add(tone);
    }

    /**
     * Keeps the ToneSegment defaults of 600 bits per second and 200 ms lead and tail. A negative
     * frequency throws before anything is queued.
     */
    public synchronized ToneSegment enqueue(final short[] samples, int frequency, int zeroFrequency) {
        ToneSegment ts = new ToneSegment();
        ts.setFrequency(frequency);
        ts.setZeroFrequency(zeroFrequency);
        ts.setSamples(samples);
        queue.add(ts);
        return ts;
    }

    /**
     * leadInMs and leadOutMs become the lead and tail durations; any negative argument throws
     * before the segment is queued.
     */
    public synchronized ToneSegment enqueue(final short[] samples, int frequency, int zeroFrequency, int bitRate, int leadInMs, int leadOutMs) {
        ToneSegment ts = new ToneSegment();
        ts.setFrequency(frequency);
        ts.setZeroFrequency(zeroFrequency);
        ts.setSamples(samples);
        ts.setBitRate(bitRate);
        ts.setLeadDuration(leadInMs);
        ts.setTailDuration(leadOutMs);
        queue.add(ts);
        return ts;
    }

    public synchronized void start() {
        track.flush();
        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
            track.play();

        // Calling start again while the thread is still running resumes the track without
        // launching another thread.
        if (!playing) {
            playing = true;
            new PlaybackThread(this).start();
        }
    }

    public synchronized void stop() {
        track.flush();
        // Pausing takes the track out of the playing state, which ends the thread's loop after its
        // current write.
        track.pause();
    }

}
