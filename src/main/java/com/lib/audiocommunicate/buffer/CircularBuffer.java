package com.lib.audiocommunicate.buffer;

/**
 * Fixed-size circular buffer; when full, adding overwrites the oldest item.
 */
public class CircularBuffer<T> {
		
	/**
	 * Generic storage is created as Object[], so items must never escape as a T[].
	 */
	private T[] items;
	
	private int writeIndex = 0;
	private int readIndex = 0;
	private int size = 0;
	
	protected int capacity = 0;
	
	@SuppressWarnings("unchecked")
	public CircularBuffer(int capacity) {
		this.capacity = capacity;
		this.items = (T[]) new Object[capacity];
	}
	
	public synchronized void add(T value) {
		/* If buffer is empty and pointers in same place.
		* Note: (size == 0 && readIndex == 0) is often is used to check if the
		* buffer is empty, but in this implementation, both pointer start in
		* the same position (0). */
		if(size == 0 && writeIndex == readIndex) {
			// If write pointer is same as read pointer.
			items[writeIndex] = value;
			// Ring index wraps; for example with capacity 4, index 3 becomes 0.
			writeIndex = ++writeIndex % items.length;
			size++;
		// Look at position of write pointer.
		} else if(writeIndex > readIndex || writeIndex < readIndex) {
			// Write pointer is 'behind' or 'in front of' read pointer.
			items[writeIndex] = value;
			writeIndex = ++writeIndex % items.length;
			size++;
		} else if(size == items.length && writeIndex == readIndex) {
			// write pointer cannot get in front of read pointer.
			readIndex = ++readIndex % items.length;
			items[writeIndex] = value;
			writeIndex = ++writeIndex % items.length;
		}
	}
	
	public synchronized void clear() {
		// Indices are reset to equal but the old contents stay in the array, where they are
		// overwritten later.
		writeIndex = readIndex;
		size = 0;
	}
	
	public int size() {
		return size;
	}

	/**
	 * Retrieve element at index within circular range.
	 * @param index index
	 * @return value
	 */
	public T get(int index) {
		// index 0 is the oldest element, size-1 the newest.
		if(index >= size || index < 0)
			throw new IllegalArgumentException();
		return items[(index + readIndex) % items.length];
	}
}
