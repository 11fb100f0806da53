/*
 * Checks the moving average, the buffered filter's first output and the band-pass pair's gain at
 * three tones.
 */
package com.lib.audiocommunicate.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    @Test
    public void movingAverageAndBufferedFilter() {
        MovingAverageFilter average = new MovingAverageFilter(2);
        assertEquals(4, average.process(4), 0);
        // Window 2: (4 + 6) / 2 = 5, then (6 + 8) / 2 = 7; the first call averages the one sample
        // it has.
        assertEquals(5, average.process(6), 0);
        assertEquals(7, average.process(8), 0);
        assertEquals(0, new BufferedFilter(3).process(5), 0);
    }

    /** Each BandPassFilter cuts off at its band centre; RecordingThread's high-minus-low pair is the band-pass. */
    @Test
    public void recordingFilterPairPassesTheBandBetweenTheCentres() {
        // 6000 Hz lies between the centres and passes with gain within 5% of 1.
        assertTrue(Math.abs(peak(6000) - 1) < 0.05);
        assertTrue(peak(500) < 0.01);
        assertTrue(peak(19000) < 0.01);
    }

    private static double peak(int hz) {
        BandPassFilter low = new BandPassFilter(2000, 2500), high = new BandPassFilter(12000, 12500);
        double max = 0;
        // 4000 samples at 44100 per second; only those after 1000 count, leaving out the start of
        // the response.
        for (int n = 0; n < 4000; n++) {
            double x = Math.sin(2 * Math.PI * hz * n / 44100);
            double out = high.process(x) - low.process(x);
            if (n > 1000) max = Math.max(max, Math.abs(out));
        }
        return max;
    }
}
