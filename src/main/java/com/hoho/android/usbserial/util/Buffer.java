package com.hoho.android.usbserial.util;

/**
 * Buffer class that uses FIFO to store stuff in it.
 * This buffer has limited size, once its limit reached, any new object added to it replaces the one stored first.
 */

public class Buffer<T> {
    /**
     * Ring storage; headIndex is the next write slot and rearIndex the oldest entry, both wrapped
     * modulo the array length.
     */
    private T[] buffer;
    private int headIndex = 0;
    private int rearIndex = 0;
    private int size = 0;
    protected int bufferSize = 0;

    public Buffer(int buffersize) {
        bufferSize = buffersize;
        // Generic arrays cannot be created directly, so an Object array is cast; get only returns
        // values that add stored. A capacity of zero makes add fail on the modulo.
        buffer = (T[]) new Object[buffersize];
    }

    /**
     * this method adds an object to the head of the Buffer
     * if the queue is full, it will replace the last (oldest) value.
     */
    public synchronized void add(T object) {
        //initial
        if (size == 0 && headIndex == rearIndex) {
            buffer[headIndex] = object;
            headIndex = (headIndex + 1) % buffer.length;
            size++;
        }

        //full
        else if (headIndex == rearIndex) {
            if (size == buffer.length) {
                // When full, the oldest slot is overwritten, so rear moves one step with head and
                // size stays at capacity. With capacity 3 after adding a, b, c, d, get(0) returns
                // b.
                rearIndex = (rearIndex + 1) % buffer.length;
                buffer[headIndex] = object;
                headIndex = (headIndex + 1) % buffer.length;
            }
        } else {
            buffer[headIndex] = object;
            headIndex = (headIndex + 1) % buffer.length;
            size++;
        }
    }


    /**
     * clears the data from the buffer
     */
    public synchronized void clear() {
        // Only the indices and count are reset; old references stay in the array until
        // overwritten.
        headIndex = rearIndex;
        size = 0;
    }

    /**
     * returns the actual size of the buffer
     */
    public int size() {
        // Not synchronized, so a reader on another thread may see a stale count.
        return size;
    }

    /**
     * returns the Object stored at the index indicated by the supplied integer value
     * if the parameter is not between 0 and size of the buffer, will throw IllegalArgumentException
     *
     * @param index
     * @return the value at the index from rear to head.
     * the rear index holds the oldest value in the queue
     * the loop:
     * int size = buffer.size();
     * for (int i=0; i<size; i++) blabla(buffer.get(i));
     * would go over all the oldest values to the newest values entered to the buffer.
     */
    public T get(int index) {
        if (index >= size || index < 0) throw new java.lang.IllegalArgumentException();

        // Logical index 0 is the oldest entry. With capacity 4 and rear 3, get(2) reads slot
        // (2+3)%4 = 1.
        return buffer[(index + rearIndex) % buffer.length];
    }


}
