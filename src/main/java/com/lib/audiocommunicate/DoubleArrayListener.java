/*
 * Receives double arrays; WaveformProcessor sends five values per frame.
 */
package com.lib.audiocommunicate;

public interface DoubleArrayListener {
    public void onValues(double[] values);
}
