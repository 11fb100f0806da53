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
    private int tick;

    @Before
    public void setUp() {
        cm = CommunicationManager.getInstance();
        cm.initCore();
        cm.reset();
        cm.setCalibration(110, -25, 0);
        cm.setCalibration(1, 1);
    }

    /** Feeds n pulse samples (fast rise, slow fall) at 100 per second, red on 20000, ir on 30000. */
    private void feed(double bpm, double redAmp, double irAmp, int n) {
        for (int i = 0; i < n; i++, tick++) {
            double phase = (tick / 100.0 * bpm / 60.0) % 1.0;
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
            if (i >= 200) {
                min = Math.min(min, v[0]);
                max = Math.max(max, v[0]);
            }
        }
        // the AC part swings around 0 by the ir pulse height, not around the 30000 level
        assertTrue(min < -100 && max > 100 && max - min < 700);
        assertEquals(cm.getVoltage(), (int) got.get(599)[3]);
    }

    @Test
    public void rateAndSpo2FollowThePulsesAndCoefficients() {
        feed(75, 200, 600, 300);
        assertEquals(0, cm.getCoreMode());
        assertEquals(0, cm.getCoreStatus());

        feed(75, 200, 600, 700);
        assertEquals(1, cm.getCoreMode());
        int rate1 = cm.getCoreStatus();
        double spo21 = cm.getSpo2();
        assertEquals(75, rate1, 3);
        assertEquals(0.5, cm.getR(), 0.05);
        assertEquals(110 - 25 * cm.getR(), spo21, 0.01);

        cm.reset();
        assertEquals(0, cm.getCoreMode());
        feed(110, 400, 600, 1000);
        int rate2 = cm.getCoreStatus();
        double spo22 = cm.getSpo2();
        assertEquals(110, rate2, 4);
        assertEquals(1.0, cm.getR(), 0.08);
        assertEquals(85, spo22, 2);
        assertTrue(cm.getPi() > 1 && cm.getPi() < 3);

        // calibration: the three coefficients make the curve, the two scale SpO2 and rate
        cm.setCalibration(100, -20, 0);
        assertEquals(100 - 20 * cm.getR(), cm.getSpo2(), 0.01);
        assertEquals(-20, cm.getSecondCalibration(), 0);
        cm.setCalibration(0.9, 0.5);
        assertEquals(0.9 * (100 - 20 * cm.getR()), cm.getSpo2(), 0.01);
        assertEquals(rate2 / 2.0, cm.getCoreStatus(), 1);
    }
}
