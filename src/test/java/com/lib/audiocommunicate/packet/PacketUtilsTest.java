/*
 * Checks frame building and parsing; the expected frames show the layout 0xaa, length, command,
 * payload, checksum, 0x55.
 */
package com.lib.audiocommunicate.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketUtilsTest {
    @Test
    public void buildsAndParsesFrames() {
        short[] pair = PacketUtils.buildPair(19000, 19050);
        // Both carriers divide by 100 to 190; length 5 counts itself, the command, two payload
        // bytes and the checksum; checksum 6 is 5 ^ 3 ^ 190 ^ 190.
        assertArrayEquals(new short[]{0xaa, 5, 3, 190, 190, 6, 0x55}, pair);
        Packet packet = Packet.parse(pair);
        assertEquals(3, packet.getCommand());
        assertArrayEquals(new short[]{190, 190}, packet.getPayload());
        // Reset has no payload: length 3, and 3 ^ 0xff = 0xfc.
        assertArrayEquals(new short[]{0xaa, 3, 0xff, 0xfc, 0x55}, PacketUtils.buildReset());

        short[] id = {0x48, 0x4d, 0x01, 0xf2};
        assertEquals("484d01f2", PacketUtils.payloadToHex(PacketUtils.buildData(id)));
        // 190 * 100 = 19000, 5 * 256 + 0xaa = 1450, 130 * 100 = 13000, 2 * 256 + 0x58 = 600.
        assertArrayEquals(new int[]{19000, 1450, 13000, 600},
                PacketUtils.parseMeasurement(new Packet((short) 0x83, new short[]{190, 5, 0xaa, 130, 2, 0x58}).toBytes()));
        assertEquals(0, PacketUtils.compareResults(PacketUtils.buildData(id), PacketUtils.buildData(id.clone())));
        assertEquals(-1, PacketUtils.compareResults(PacketUtils.buildData(id), PacketUtils.buildAck(id)));
    }

    @Test
    public void rejectsBadChecksumTrailerLengthAndCommand() {
        short[] pair = PacketUtils.buildPair(19000, 19000);
        short[] bad = pair.clone();
        bad[5] ^= 1;
        assertNull(Packet.parse(bad));
        bad = pair.clone();
        bad[6] = 0x56;
        assertNull(Packet.parse(bad));
        assertNull(Packet.parse(new short[]{0xaa, 6, 3, 190, 190, 6, 0x55}));
        // payloadToHex returns null for an ack frame, and parseMeasurement for a pair frame or a
        // three-byte payload.
        assertNull(PacketUtils.payloadToHex(PacketUtils.buildAck(new short[]{0x48, 0x4d})));
        assertNull(PacketUtils.parseMeasurement(pair));
        assertNull(PacketUtils.parseMeasurement(new Packet((short) 0x83, new short[]{190, 5, 0xaa}).toBytes()));
    }
}
