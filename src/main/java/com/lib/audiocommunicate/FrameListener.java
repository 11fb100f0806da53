/*
 * Receives AudioCapture's frame buffer, which is cleared after onFrame returns.
 */
package com.lib.audiocommunicate;

import com.lib.audiocommunicate.buffer.CircularBuffer;

public interface FrameListener {
    void onFrame(CircularBuffer<short[]> frame);
}
