/*
 * Stand-in for the finger pulse monitor plugged into the phone's audio jack: the device that the
 * link library com.lib.audiocommunicate talks to (tones down, a line code up).
 *
 * Uplink (device -> phone): it is the phone's microphone line. Registered as the source of the
 * PhoneMicrophone shadow, it answers each 22050-sample read (0.5 s, paced in real time) with one
 * burst of F2F/biphase frames (10-sample cells, LSB first, a 4-sample start pulse after 20 idle
 * samples, a 10-sample end pulse), the layout PulseDecoder reads.
 * Downlink (phone -> device): the shadow PhoneOutput (declare it with
 * {@code @Config(shadows = AudioJackDevice.PhoneOutput.class)}) takes the short[] samples the phone
 * writes to its AudioTracks, paces them in real time and demodulates the on-off keyed carrier
 * (600 baud, start bit, 8 data bits LSB first, stop bits) into packets 0xAA len cmd payload xor 0x55.
 * Without that shadow the device hears nothing (READ_ID and TEST still work, as the phone sends
 * nothing for them) and the phone's unpaced playback threads spin.
 *
 * Behaviour, from the device's own state:
 * - packet 0xC1 (write ID): stores the payload as its ID and answers 0x81 with it;
 * - packet 0x03 (carrier pair c): answers 0x83 [c/100, score, c/100, |c - preferred|] with
 *   score = max(0, 1450 - |c - preferred|) (its preferred carrier, default 19000 Hz);
 * - packet 0xFF (reset): answers nothing;
 * - otherwise: the first two bursts of each recording, or while no finger is on, announce its ID
 *   (five 0x81 frames); with a finger on (setSamples) it streams 4-byte frames
 *   [lo b, hi b, lo a, hi a] from the series, cycling, so the phone's sink gets {a, b, a>>8, a, b}.
 */
package standin;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AudioJackDevice {
    private static final int RATE = 44100, BIT = 44100 / 600, CELL = 10, GAP = 20, HELLO_BURSTS = 2;
    private static final short HI = 12000, LO = -12000;
    /** The device in the jack; the phone's output line reaches only this one. */
    private static volatile AudioJackDevice plugged;

    private int[] id;
    private int preferredCarrier = 19000;
    private int[] seriesA, seriesB;
    private int cursor;
    private final LinkedList<int[]> replies = new LinkedList<>();
    private final List<String> heard = new ArrayList<>();

    /** @param idHex the device ID, 32 hex digits (a valid ID contains "484d", "HM") */
    public AudioJackDevice(String idHex) {
        id = new int[idHex.length() / 2];
        for (int i = 0; i < id.length; i++) id[i] = Integer.parseInt(idHex.substring(2 * i, 2 * i + 2), 16);
    }

    public synchronized void setPreferredCarrier(int hz) {
        preferredCarrier = hz;
    }

    /** Puts a finger on (series of the two channels) or takes it off (null). */
    public synchronized void setSamples(int[] a, int[] b) {
        seriesA = a;
        seriesB = b;
        cursor = 0;
    }

    /** Downlink packets heard so far, as lowercase hex ("aa03fffc55"). */
    public synchronized List<String> heard() {
        return new ArrayList<>(heard);
    }

    /** Connects the device to the phone's microphone and output lines (no plug broadcast). */
    public void install() {
        plugged = this;
        Map<AudioRecord, Recording> recordings = Collections.synchronizedMap(new WeakHashMap<>());
        PhoneMicrophone.line = rec -> recordings.computeIfAbsent(rec, r -> new Recording());
    }

    /** Disconnects it: recordings hear silence from now on (the source stays paced). */
    public void remove() {
        if (plugged == this) plugged = null;
    }

    /** install(), then the sticky ACTION_HEADSET_PLUG a headset with microphone raises. */
    public void plugIn(Context context) {
        install();
        context.sendStickyBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG)
                .putExtra("state", 1).putExtra("microphone", 1));
    }

    public void unplug(Context context) {
        remove();
        context.sendStickyBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG)
                .putExtra("state", 0).putExtra("microphone", 0));
    }

    // ---- downlink: a packet heard from the phone ----
    private synchronized void onPacket(int[] p) {
        StringBuilder hex = new StringBuilder();
        for (int v : p) hex.append(String.format("%02x", v));
        int len = p[1], sum = 0;
        for (int i = 1; i < len; i++) sum ^= p[i];
        if (p[len + 1] != 0x55 || (sum % 256) != p[len]) return;
        heard.add(hex.toString());
        int[] payload = Arrays.copyOfRange(p, 3, len);
        if (p[2] == 0xC1) {
            id = payload;
            replies.add(frame(0x81, id));
        } else if (p[2] == 0x03 && payload.length >= 1) {
            int c = payload[0] * 100, dist = Math.abs(c - preferredCarrier);
            int score = Math.max(0, 1450 - dist);
            replies.add(frame(0x83, new int[]{c / 100, score >> 8, score & 255, c / 100, dist >> 8, dist & 255}));
        }
    }

    private static int[] frame(int cmd, int[] payload) {
        int len = payload.length + 3;
        int[] f = new int[len + 2];
        f[0] = 0xAA;
        f[1] = len;
        f[2] = cmd;
        int sum = len ^ cmd;
        for (int i = 0; i < payload.length; i++) sum ^= (f[3 + i] = payload[i]);
        f[len] = sum % 256;
        f[len + 1] = 0x55;
        return f;
    }

    // ---- uplink: one burst of frames per read ----
    private synchronized List<int[]> nextBurst(int burstNo, int room) {
        List<int[]> out = new ArrayList<>();
        int[] reply = replies.poll();
        if (reply != null) {
            for (int i = 0; i < 5; i++) out.add(reply);
        } else if (burstNo >= HELLO_BURSTS && seriesA != null) {
            for (int used = 0; used + GAP + 4 + 4 * 8 * CELL <= room; used += GAP + 4 + 4 * 8 * CELL) {
                int a = seriesA[cursor], b = seriesB[cursor];
                cursor = (cursor + 1) % seriesA.length;
                out.add(new int[]{b & 255, (b >> 8) & 255, a & 255, (a >> 8) & 255});
            }
        } else {
            for (int i = 0; i < 5; i++) out.add(frame(0x81, id));
        }
        return out;
    }

    private static int put(short[] buf, int pos, short level, int n) {
        Arrays.fill(buf, pos, pos + n, level);
        return pos + n;
    }

    /** One AudioRecord's view of the line; a new recording is a new power-up for the device. */
    private class Recording implements ShadowAudioRecord.AudioRecordSource {
        private int bursts;
        private long due = System.nanoTime();

        @Override
        public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
            due = Math.max(due + size * 1_000_000_000L / RATE, System.nanoTime());
            sleepUntil(due);
            Arrays.fill(buf, off, off + size, (short) 0);
            if (plugged != AudioJackDevice.this) return size;
            int pos = off + 2 * GAP, end = off + size - 2 * GAP - CELL;
            for (int[] bytes : nextBurst(bursts++, end - pos)) {
                if (pos + GAP + 4 + bytes.length * 8 * CELL > end) break;
                pos = put(buf, pos, LO, GAP);
                pos = put(buf, pos, HI, 4);
                short level = HI;
                for (int v : bytes) {
                    for (int k = 0; k < 8; k++) {
                        level = (short) -level;
                        if (((v >> k) & 1) == 1) {
                            pos = put(buf, pos, level, CELL / 2);
                            level = (short) -level;
                            pos = put(buf, pos, level, CELL / 2);
                        } else {
                            pos = put(buf, pos, level, CELL);
                        }
                    }
                }
            }
            pos = put(buf, pos, LO, GAP);
            put(buf, pos, HI, CELL);
            return size;
        }
    }

    private static void sleepUntil(long nanos) {
        long ms = (nanos - System.nanoTime()) / 1_000_000;
        if (ms > 0) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The phone's output line: short[] writes are played in real time, and the 44.1 kHz ones are
     * demodulated for the plugged device (a carrier sample repeats only where a "0" bit holds DC).
     */
    @Implements(AudioTrack.class)
    public static class PhoneOutput extends ShadowAudioTrack {
        @RealObject
        private AudioTrack track;
        private long due;
        private short prev;
        private int spaceRun, markRun, k = -1, votes, bits;
        private final List<Integer> packet = new ArrayList<>();

        @Implementation
        protected int native_write_short(short[] data, int off, int size, int format, boolean blocking) {
            int rate = track.getSampleRate();
            due = Math.max(due + size * 1_000_000_000L / rate, System.nanoTime() - 50_000_000L);
            if (rate == RATE) {
                for (int i = off; i < off + size; i++) listen(data[i]);
            }
            sleepUntil(due);
            return size;
        }

        private void listen(short x) {
            boolean space = x == prev;
            prev = x;
            if (k < 0) {
                spaceRun = space ? spaceRun + 1 : 0;
                markRun = space ? 0 : markRun + 1;
                if (markRun > 10 * BIT) packet.clear();
                if (spaceRun == 3) {
                    k = 3;
                    votes = 0;
                    bits = 0;
                }
                return;
            }
            k++;
            int b = k / BIT, o = k % BIT;
            if (o >= 10 && o < 63 && space) votes++;
            if (o != 63) return;
            boolean zero = votes > 26;
            votes = 0;
            if (b == 0 && !zero || b == 9 && zero) {
                k = -1;
            } else if (b >= 1 && b <= 8 && !zero) {
                bits |= 1 << (b - 1);
            } else if (b == 9) {
                k = -1;
                spaceRun = 0;
                onByte(bits);
            }
        }

        private void onByte(int v) {
            if (packet.isEmpty() && v != 0xAA) return;
            packet.add(v);
            if (packet.size() >= 5 && packet.size() == packet.get(1) + 2) {
                AudioJackDevice device = plugged;
                if (device != null) device.onPacket(packet.stream().mapToInt(Integer::intValue).toArray());
                packet.clear();
            } else if (packet.size() > 64) {
                packet.clear();
            }
        }
    }
}
