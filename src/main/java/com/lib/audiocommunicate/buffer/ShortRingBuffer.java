package com.lib.audiocommunicate.buffer;

/**
 * Short ring buffer; the sum is held as a double so that adding many samples cannot overflow
 * short.
 */
public class ShortRingBuffer {
	
	private short[] values;
	
	private int writeIndex = 0;
	private int readIndex = 0;
	private int count = 0;
	private double sum = 0.0;
	
	public ShortRingBuffer(int capacity) {
		values = new short[capacity];
	}
	
	public synchronized void add(short val) {
		
		/* If buffer is empty and pointers in same place.
		 * Note: (size == 0 && readIndex == 0) is often is used to check if the
		 * buffer is empty, but in this implementation, both pointer start in
		 * the same position (0). */
		if(count == 0 && writeIndex == readIndex) {
			// If write pointer is same as read pointer.
			values[writeIndex] = val;
			writeIndex = ++writeIndex % values.length;
			count++;
			// Set rather than accumulated, since the buffer is empty.
			sum = val;
		// Look at position of write pointer.
		} else if(writeIndex > readIndex || writeIndex < readIndex) {
			// Write pointer is 'behind' or 'in front of' read pointer.
			values[writeIndex] = val;
			writeIndex = ++writeIndex % values.length;
			count++;
			sum += val;
		} else if(count == values.length && writeIndex == readIndex) {
			// write pointer cannot get in front of read pointer.
			
			sum -= values[readIndex];
			
			readIndex = ++readIndex % values.length;
			values[writeIndex] = val;
			writeIndex = ++writeIndex % values.length;
			
			sum += val;
		}
	}
	
	public synchronized void clear() {
		writeIndex = readIndex;
		count = 0;
		sum = 0.0;
	}
	
	public int size() {
		return count;
	}

	public double average() {
		if(count > 0)
			return sum / count;
		return 0;
	}

	public double sum() {
		return sum;
	}

	public short get(int index) {
		if(index >= count || index < 0)
			throw new IllegalArgumentException();
		return values[(index + readIndex) % values.length];
	}
}
