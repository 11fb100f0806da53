/*
 * Checks the manager's core path: after initCore and reset, pulse-shaped red and infrared samples
 * go in through reportMeasurement, and each sample must produce one waveform array whose entries
 * match the core's AC buffers and its stored original values.
 */
package com.lib.audiocommunicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CommunicationManager's core path (native "Core", stand-in stubs/native/Core.c). */
@RunWith(RobolectricTestRunner.class)
public class OximeterCoreTest {

    private CommunicationManager cm;
    /**
     * Sample counter kept across feed calls so the waveform continues without a jump.
     */
    private int tick;

    @Before
    public void setUp() {
        cm = CommunicationManager.getInstance();
        cm.initCore();
        cm.reset();
    }

    /** Feeds n pulse samples (fast rise, slow fall) at 100 per second, red on 20000, ir on 30000. */
    private void feed(double bpm, double redAmp, double irAmp, int n) {
        for (int i = 0; i < n; i++, tick++) {
            // Fraction of the current beat: tick/100 seconds times bpm/60 beats per second; at 72
            // bpm a beat spans about 83 samples.
            double phase = (tick / 100.0 * bpm / 60.0) % 1.0;
            // Half-cosine rise from 0 to 1 over the first 20% of the beat, then exponential fall
            // to about e^-3.2 ≈ 0.04 at its end.
            double s = phase < 0.2 ? (1 - Math.cos(Math.PI * phase / 0.2)) / 2 : Math.exp(-(phase - 0.2) * 4);
            cm.reportMeasurement(Math.round(20000 + redAmp * s), Math.round(30000 + irAmp * s));
        }
    }

    @Test
    public void reportMeasurementSendsCoreAcValuesToSink() {
        final List<double[]> got = new ArrayList<>();
        cm.setWaveformSink(new DoubleArrayListener() {
            @Override
            public void onValues(double[] values) {
                got.add(values);
            }
        });
        feed(72, 200, 600, 600);
        cm.setWaveformSink(null);

        assertEquals(600, got.size());
        double[] acIr = new double[600];
        double[] acRed = new double[600];
        assertTrue(cm.oximeterCore.getAcIrData(acIr, 0, 600));
        assertTrue(cm.oximeterCore.getAcRedData(acRed, 0, 600));
        double min = 0, max = 0;
        for (int i = 0; i < 600; i++) {
            double[] v = got.get(i);
            assertEquals(acIr[i], v[0], 0);
            assertEquals(acRed[i], v[1], 0);
            assertEquals(cm.oximeterCore.getOriginalRedAt(i), v[3], 0);
            assertEquals(cm.oximeterCore.getOriginalIrAt(i), v[4], 0);
            // The range is taken only from sample 200 on, and min and max start at 0, so both
            // bounds include zero.
            if (i >= 200) {
                min = Math.min(min, v[0]);
                max = Math.max(max, v[0]);
            }
        }
        // the AC part swings around 0 by the ir pulse height, not around the 30000 level
        assertTrue(min < -100 && max > 100 && max - min < 700);
        // The voltage equals the last array's original red entry.
        assertEquals(cm.getVoltage(), (int) got.get(599)[3]);
    }
}
