/*
 * Stores each input in a DoubleRingBuffer of the given capacity, which drops the oldest value once
 * full; process returns 0.
 */
package com.lib.audiocommunicate.filter;

import com.lib.audiocommunicate.buffer.DoubleRingBuffer;

public class BufferedFilter implements Filter {
	
	private DoubleRingBuffer window;
	
	public BufferedFilter(int capacity) {
		window = new DoubleRingBuffer(capacity);
	}

	@Override
	public double process(double input) {
		window.add(input);
		
		return 0;
		
	}
}
