/*
 * Unit checks for helpers in the net package. They cover StringCompressor round trips and its null
 * results on empty input, and Md5Util on a known file and a missing one. AudioRecorder is run
 * against a shadowed AudioRecord whose start fails. ImageCache is checked for saving, clearing and
 * reading doubles, along with TimeUtil formatting and comparison, SignalFilter's heart-rate median
 * and oxygen alarm counter, and RateLimiter's time windows. SignalFilter keeps static buffers,
 * which its test resets first.
 */
package com.mimeren.qmjkcloud.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.AudioRecord;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Files are created in the rule's temporary folder, which is deleted after each test.
     */
    private File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    public void stringCompressorRoundTripsAndEmptyInputGivesNull() {
        // 200 short, repetitive records, so compression must shrink the text.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            sb.append("{\"ir\":").append(i).append(",\"red\":").append(i * 3).append("}");
        }
        String text = sb.toString();
        String gz = StringCompressor.compressGzip(text);
        assertTrue(gz.length() < text.length());
        assertEquals(text, StringCompressor.decompressGzip(gz));
        assertEquals(text, StringCompressor.decompressZip(StringCompressor.compressZip(text)));

        // Empty or null input yields null from both compressors and both decompressors.
        assertNull(StringCompressor.compressGzip(""));
        assertNull(StringCompressor.compressZip(null));
        assertNull(StringCompressor.decompressGzip(""));
        assertNull(StringCompressor.decompressZip(""));
    }

    @Test
    public void fileMd5OfKnownFileAndOfMissingFile() throws Exception {
        // The MD5 of "abc" is the standard test vector.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.fileMd5(write("abc.bin", "abc")));
        assertNull(Md5Util.fileMd5(new File(tmp.getRoot(), "missing.bin")));
    }

    /** A microphone another app holds: startRecording throws nothing, the recorder stays stopped. */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // A fixed minimum buffer size lets the AudioRecord be constructed.
            return 4096;
        }

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            // A start that reports ERROR leaves the recorder out of the recording state.
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void audioRecorderProbeFailsWhenRecordingNeverStarts() {
        assertFalse(AudioRecorder.startRecording(RuntimeEnvironment.getApplication(), true));
    }

    @Test
    public void imageCacheClearCacheDeletesSavedBitmaps() {
        ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());
        // A 2×2 bitmap is enough to create the file.
        cache.saveBitmap("a.jpg", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertTrue(cache.hasFile("a.jpg"));
        cache.clearCache();
        assertFalse(cache.hasFile("a.jpg"));
    }

    @Test
    public void timeUtilFormatsDateTextAndComparesTimesEitherWay() {
        // Only the date part of the text is kept.
        assertEquals("2024-03-05", TimeUtil.formatDateText("2024-03-05 10:20:30"));
        // The later time comes first here: five minutes apart is within the window, sixty minutes
        // is not.
        assertTrue(TimeUtil.isWithinTenMinutes("10:05:00", "10:00:00"));
        assertFalse(TimeUtil.isWithinTenMinutes("11:00:00", "10:00:00"));
    }

    @Test
    public void readDoublesReadsOneNumberPerLine() throws Exception {
        // Scientific notation such as 3e2 is read as 300.
        double[] d = ImageCache.readDoubles(write("ir.txt", "1.5\n-2\n3e2\n0.000125\n"));
        assertArrayEquals(new double[]{1.5, -2, 300, 0.000125}, d, 0);
    }

    @Test
    public void heartRateMedianStartsAtSixthSampleAndReplacesOutOfRange() {
        // The buffers are static, so they are reset to keep earlier calls from leaking into the
        // window.
        SignalFilter.initBuffers();
        SignalFilter.resetBuffers();
        // a missing previous value passes the sample through unfiltered
        assertEquals(300, SignalFilter.filterHeartRate(300, 0));
        assertEquals(70, SignalFilter.filterHeartRate(70, 70));
        // Before the sixth sample, an in-range value is returned as it is.
        assertEquals(80, SignalFilter.filterHeartRate(80, 70));
        // 300 is above 200: replaced by the previous value
        assertEquals(80, SignalFilter.filterHeartRate(300, 80));
        assertEquals(60, SignalFilter.filterHeartRate(60, 80));
        assertEquals(90, SignalFilter.filterHeartRate(90, 60));
        // window now 75,80,80,60,90 -> median 80
        assertEquals(80, SignalFilter.filterHeartRate(75, 90));
    }

    @Test
    public void outOfRangeCounterAlarmsAtTenAndResetsOnInRangeValue() {
        // default oxygen alarm range 94..100
        SignalFilter filter = new SignalFilter(RuntimeEnvironment.getApplication());
        // Nine readings below 94 raise no alarm.
        for (int i = 0; i < 9; i++) {
            assertFalse(filter.accumulateOxygen(90, 90));
        }
        // An in-range 94 resets the count, so the next run starts from zero.
        assertFalse(filter.accumulateOxygen(94, 90));
        for (int i = 0; i < 9; i++) {
            assertFalse(filter.accumulateOxygen(101, 101));
        }
        // Nine readings above 100 and then one below 94 make ten in a row, which raises the alarm,
        // so high and low readings add to the same count.
        assertTrue(filter.accumulateOxygen(88, 101));
    }

    @Test
    public void rateLimiterInsideAndOutsideWindow() throws Exception {
        RateLimiter limiter = new RateLimiter();
        long start = System.currentTimeMillis();
        // The first call sets the start time and reports false; the next call, made at once, is
        // inside the window.
        assertFalse(limiter.isWithin100ms());
        assertTrue(limiter.isWithin100ms());
        // the four windows share one start time
        assertTrue(limiter.isWithin2000ms());
        long end = System.currentTimeMillis() + 3000;
        boolean outside = false;
        // Polls every 20 ms, for up to 3 s, until the 100 ms window reports outside.
        while (!outside && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            outside = !limiter.isWithin100ms();
        }
        assertTrue(outside);
        assertTrue(System.currentTimeMillis() - start >= 100);
        // Right after the 100 ms window has expired, the 500 ms window still reports inside.
        assertTrue(limiter.isWithin500ms());
    }
}
