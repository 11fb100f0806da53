package com.lib.audiocommunicate;

import com.lib.audiocommunicate.buffer.CircularBuffer;

// 接口定义了一个名为 onSamples 的方法，这个方法接受一个 CircularBuffer<short[]> 类型的参数。
interface BufferListener {
    /**
     * Called with a buffer of decoded frames, each a short array.
     */
    void onSamples(CircularBuffer<short[]> samples);
}
