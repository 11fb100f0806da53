package com.lib.audiocommunicate.buffer;

/**
 * Long buffer that keeps a running sum, using the eviction of the base class.
 */
public class LongRingBuffer extends CircularBuffer<Long> {
	
	private long sum = 0;
	
	public LongRingBuffer(int capacity) {
		super(capacity);
	}
	
	@Override
	public synchronized void add(Long val) {
		
		// Need to update sum if we are ready to remove oldest value.
		if(size() == capacity)
			sum -= get(0);
		
		sum += val;
		
		super.add(val);
	}
	
	@Override
	public synchronized void clear() {
		sum = 0;
		super.clear();
	}
	
	public long average() {
		if(size() > 0)
			return (long) (sum / size());
		return 0;
	}
}
