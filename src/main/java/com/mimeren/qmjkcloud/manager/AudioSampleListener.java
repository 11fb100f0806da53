package com.mimeren.qmjkcloud.manager;

import com.lib.audiocommunicate.DoubleArrayListener;

class AudioSampleListener implements DoubleArrayListener {
    final MonitorManager manager;

    AudioSampleListener(MonitorManager monitorManager) {
        this.manager = monitorManager;
    }

    @Override
    public void onValues(double[] ds) {
        double[] sample3 = new double[]{ds[3]};
        double[] sample4 = new double[]{ds[4]};
        double[] sample0 = new double[]{ds[0]};
        double[] sample1 = new double[]{ds[1]};
        this.manager.addSamples(sample3, sample4, sample0, sample1, 1);
    }
}
