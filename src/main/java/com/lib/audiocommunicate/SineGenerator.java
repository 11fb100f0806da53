/*
 * Writes sine samples into a short buffer and keeps the phase between calls, so consecutive calls
 * join without a jump, even at different frequencies.
 */
package com.lib.audiocommunicate;

public class SineGenerator {

    private static final String TAG = SineGenerator.class.getSimpleName();
    public static final short MAX_AMPLITUDE = Short.MAX_VALUE;
    private static final float PI = (float) Math.PI;
    private float phase = 0;
    /**
     * Static, so changing it sets the amplitude for every generator that uses the five-argument
     * overload.
     */
    public static short amplitude = MAX_AMPLITUDE;

    public synchronized boolean generate(short[] buffer, int start, int len, int frequency, int sampleRate, int amplitude) {
        // Radians per sample: 1000 Hz at 44100 Hz gives about 0.1425.
        float increment = (float) ((double) (2 * PI) * frequency / sampleRate);//(in radians or, 2pi*f/s)
        for (int i = 0; i < len; i++) {
            buffer[i + start] = (short) (amplitude * Math.sin(phase));
            phase += increment;
            if (phase > 2 * PI)
                phase -= 2 * PI;
        }
        return true;
    }

    public synchronized boolean generate(short[] buffer, int start, int len, int frequency, int sampleRate) {
        return generate(buffer, start, len, frequency, sampleRate, amplitude);
    }

    public void resetPhase() {
        phase = 0;
    }

}
