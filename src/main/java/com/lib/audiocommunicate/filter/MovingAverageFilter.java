/*
 * Smooths a stream: each input joins a ring buffer holding the last length values, and the output
 * is their mean.
 */
package com.lib.audiocommunicate.filter;

import com.lib.audiocommunicate.buffer.DoubleRingBuffer;

public class MovingAverageFilter implements Filter {

	private DoubleRingBuffer buffer;
	
	public MovingAverageFilter(int length) {
		buffer = new DoubleRingBuffer(length);
	}

	@Override
	public double process(double input) {
		buffer.add(input);
		
		// Until the buffer fills, the mean covers only the inputs seen so far, e.g. inputs 2 then
		// 4 give 2 then 3.
		return buffer.average();
	}
}
