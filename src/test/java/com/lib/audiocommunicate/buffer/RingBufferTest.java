/*
 * Checks the ring buffers: once full they drop the oldest element, index 0 is the oldest one kept,
 * and sums and averages cover only what is kept.
 */
package com.lib.audiocommunicate.buffer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingBufferTest {
    @Test
    public void fullBuffersDropTheOldestAndKeepTheirSums() {
        CircularBuffer<Integer> ring = new CircularBuffer<>(3);
        // Capacity 3 after adding 1 to 5 keeps 3, 4 and 5.
        for (int i = 1; i <= 5; i++) ring.add(i);
        assertEquals(3, ring.size());
        assertEquals(3, (int) ring.get(0));
        assertEquals(5, (int) ring.get(2));
        ring.clear();
        ring.add(9);
        assertEquals(1, ring.size());
        assertEquals(9, (int) ring.get(0));

        DoubleRingBuffer doubles = new DoubleRingBuffer(2);
        doubles.add(1);
        doubles.add(2);
        // Capacity 2 keeps 2 and 4: sum 6, average 3.
        doubles.add(4);
        assertEquals(6, doubles.sum(), 0);
        assertEquals(3, doubles.average(), 0);
        assertEquals(2, doubles.get(0), 0);

        LongRingBuffer longs = new LongRingBuffer(2);
        longs.add(10L);
        longs.add(20L);
        // Keeps 20 and 40, average 30.
        longs.add(40L);
        assertEquals(30, longs.average());

        ShortRingBuffer shorts = new ShortRingBuffer(2);
        shorts.add((short) 30000);
        shorts.add((short) 30000);
        shorts.add((short) 20000);
        // The sum 50000 is above the short range, so it is not held in a short.
        assertEquals(50000, shorts.sum(), 0);
        assertEquals(25000, shorts.average(), 0);
        assertEquals(20000, shorts.get(1));
    }
}
