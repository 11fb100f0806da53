/*
 * Accepts frames and does nothing with them; DESTROY installs it in place of the previous
 * command's callback.
 */
package com.lib.audiocommunicate;

import com.lib.audiocommunicate.buffer.CircularBuffer;

class IdleCallback implements BufferListener {
    final CommunicationManager owner;

    IdleCallback(CommunicationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSamples(CircularBuffer<short[]> payloads) {
    }
}
