/*
 * Drives the shared CommunicationManager the way its callers do, with startCommunication and then
 * startWork for one command, against an AudioJackDevice installed in setUp that shadows the phone
 * output. Each ResultListener callback becomes one text line in a blocking queue, which the tests
 * poll with a timeout and compare as strings. Because the manager is a single instance, tearDown
 * stops it, waits until its command threads are gone and clears the listener and waveform sink
 * before the next test.
 */
package com.lib.audiocommunicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AudioJackDevice;

/** The link's jobs, driven as its callers drive them, against the jack device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioJackDevice.PhoneOutput.class)
public class CommunicationManagerTest {
    /**
     * Id of the default device; a successful READ_ID reports it back as the message.
     */
    private static final String ID = "484d3130000000000000000000000001";
    private final AudioJackDevice device = new AudioJackDevice(ID);
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * The same instance serves every test, so state left by one test is seen by the next unless
     * tearDown clears it.
     */
    private final CommunicationManager cm = CommunicationManager.getInstance();

    @Before
    public void setUp() {
        device.install();
        // Prefixes name the callback, not the outcome: a successful read arrives as "error SUCCESS
        // <id>".
        cm.setResultListener(new ResultListener() {
            public void onData(ScoredRange r) { events.add("data " + text(r)); }
            public void onReadIdResult(Status s, String m) { events.add("error " + s + " " + m); }
            public void onVoltageResult(ScoredRange r) { events.add("sent " + text(r)); }
            public void onWriteIdResult(Status s, int code) { events.add("code " + s + " " + code); }
        });
    }

    @After
    public void tearDown() throws Exception {
        stop();
        cm.setResultListener(null);
        cm.setWaveformSink(null);
        device.remove();
    }

    private static String text(ScoredRange r) {
        // Joins start/score/end/width, e.g. "19000/1450/19000/0" for a reading whose start and end
        // coincide.
        return r == null ? "null" : r.getStart() + "/" + r.getScore() + "/" + r.getEnd() + "/" + r.getWidth();
    }

    private String next(int seconds) throws InterruptedException {
        // Returns null once the wait runs out, so a missing result fails the comparison instead of
        // blocking.
        return events.poll(seconds, TimeUnit.SECONDS);
    }

    private static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
        // The loop sleeps 20 ms between polls; this check after it lets a condition that turned
        // true right at the deadline pass.
        assertTrue("condition not met in " + seconds + " s", condition.getAsBoolean());
    }

    /** Stops the link and waits for the command threads, which touch whichever engine is current. */
    private void stop() throws InterruptedException {
        cm.stopCommunication();
        // Waits up to three seconds until no thread of these types is alive.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof WriteIdSendThread
                || t instanceof VoltageThread || t instanceof ScanVoltageThread || t instanceof ScanVoltageV2Thread
                || t instanceof DestroySendThread || t instanceof TimeoutWatchdog), 3);
    }

    private void start(Command command, int timeout) {
        cm.startCommunication();
        cm.startWork(command, timeout);
    }

    @Test
    public void readIdReportsTheDeviceIdAndStopsTheLink() throws Exception {
        start(Command.READ_ID, 0);
        assertEquals("error SUCCESS " + ID, next(5));
        // A successful read ends the link by itself.
        await(() -> !cm.isStarted(), 2);

        // Installing another device replaces the id the manager reads.
        new AudioJackDevice("00000000000000000000000000000000").install(); // a destroyed device
        start(Command.READ_ID, 0);
        assertEquals("error DESTROIED 00000000000000000000000000000000", next(5));
        await(() -> !cm.isStarted(), 2);

        new AudioJackDevice("00112233445566778899aabbccddeeff").install(); // no "HM" mark
        start(Command.READ_ID, 0);
        // An id without the mark fails with a null message and, unlike the two cases above, leaves
        // the link running.
        assertEquals("error FAILURE null", next(5));
        assertTrue(cm.isStarted());
    }

    @Test
    public void captureStartedAgainAfterStopReceivesFrames() throws Exception {
        AudioCapture capture = new AudioCapture();
        capture.setDecoder(new PulseDecoder());
        List<Integer> frames = Collections.synchronizedList(new ArrayList<>());
        capture.setFrameListener(f -> frames.add(f.size()));
        capture.start();
        await(() -> !frames.isEmpty(), 5);
        // The receiver thread of the first start; joining it makes sure it has ended before the
        // second start.
        Thread first = capture.receiver;
        capture.stop();
        first.join(3000);
        frames.clear();
        capture.start();
        await(() -> !frames.isEmpty(), 5);
        capture.stop();
    }

    @Test
    public void writeIdIsEchoedByTheDeviceAndFailsWithoutAnswer() throws Exception {
        String newId = "484d3130000000000000000000000002";
        short[] data = new short[16];
        // Each two hex digits of newId become one short, so the 32 characters give the 16 values
        // written.
        for (int i = 0; i < 16; i++) data[i] = (short) Integer.parseInt(newId.substring(2 * i, 2 * i + 2), 16);
        cm.setWriteData(data);
        start(Command.WRITE_ID, 5000);
        assertEquals("code SUCCESS 0", next(5));
        // The device's first heard frame carries the new id right after a three-byte header.
        assertTrue(device.heard().get(0).startsWith("aa13c1" + newId));

        stop();
        device.remove();
        // With no device to answer, WRITE_ID reports FAILURE with code 3.
        start(Command.WRITE_ID, 500);
        assertEquals("code FAILURE 3", next(4));
    }

    @Test
    public void voltageReadReturnsTheDeviceScoreAtTheCarrierOrNull() throws Exception {
        start(Command.VOLTAGE, 3000);
        assertEquals("sent 19000/1450/19000/0", next(5));

        stop();
        device.remove();
        start(Command.VOLTAGE, 500);
        // Without a device the voltage result is null.
        assertEquals("sent null", next(4));
    }

    @Test
    public void scanVoltageSweepsToTheDevicePreferredCarrier() throws Exception {
        device.setPreferredCarrier(13500);
        start(Command.SCAN_VOLTAGE, 8000);
        // The sweep settles on the carrier the device prefers, here 13500, and V2 does the same
        // with a timeout of 0.
        assertEquals("data 13500/1450/13500/0", next(8));
        stop();

        device.setPreferredCarrier(13300);
        start(Command.SCAN_VOLTAGE_V2, 0);
        assertEquals("data 13300/1450/13300/0", next(8));
    }

    @Test
    public void destroySendsResetsAndGetsNoAnswer() throws Exception {
        start(Command.DESTROY, 1000);
        // DESTROY sets resultReceived without any listener callback, so the queue stays empty.
        await(() -> cm.resultReceived, 4);
        // These are the same bytes PacketUtils.buildReset builds.
        assertTrue(device.heard().contains("aa03fffc55"));
        assertNull(events.poll());
    }

    @Test
    public void testStreamReachesTheWaveformSink() throws Exception {
        int[] a = {30000, 30512, 31000, 30200}, b = {20000, 20100, 20300, 20200};
        device.setSamples(a, b);
        List<double[]> got = Collections.synchronizedList(new ArrayList<>());
        cm.setWaveformSink(got::add);
        start(Command.TEST, 5000);
        await(() -> got.size() >= 8, 5);
        for (int i = 0; i < 8; i++) {
            int j = i % 4;
            // The sink gets [a, b, a >> 8, a, b] per sample, repeating every four; e.g. 30512
            // gives 30512 >> 8 = 119 in slot 2.
            assertArrayEquals(new double[]{a[j], b[j], a[j] >> 8, a[j], b[j]}, got.get(i), 0);
        }
        assertTrue(cm.isResultReady());
        assertTrue(cm.getVoltage() >= 30000);
    }
}
