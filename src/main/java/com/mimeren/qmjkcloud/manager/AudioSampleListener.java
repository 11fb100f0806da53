/*
 * Forwards each array of values from the audio channel to MonitorManager.addSamples, wrapping four
 * selected entries as one-element arrays with a sample count of 1.
 */
package com.mimeren.qmjkcloud.manager;

import com.lib.audiocommunicate.DoubleArrayListener;

class AudioSampleListener implements DoubleArrayListener {
    final MonitorManager manager;

    AudioSampleListener(MonitorManager monitorManager) {
        this.manager = monitorManager;
    }

    @Override
    public void onValues(double[] values) {
        // Indices 3 and 4 are passed first and indices 0 and 1 last, so the incoming array must
        // have at least five elements or an ArrayIndexOutOfBoundsException is thrown.
        double[] serverFirst = new double[]{values[3]};
        double[] serverSecond = new double[]{values[4]};
        double[] localFirst = new double[]{values[0]};
        double[] localSecond = new double[]{values[1]};
        this.manager.addSamples(serverFirst, serverSecond, localFirst, localSecond, 1);
    }
}
