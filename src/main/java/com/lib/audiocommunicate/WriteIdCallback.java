/*
 * Checks the WRITE_ID reply by comparing the first payload of each frame with the data built from
 * writeData. A result of -1 leaves the command open for later frames. Any other result is reported
 * after winning claimResult against WriteIdSendThread's timeout: 0 gives SUCCESS, any other value
 * DESTROIED, and the raw comparison is passed along.
 */
package com.lib.audiocommunicate;

import com.lib.audiocommunicate.buffer.CircularBuffer;
import com.lib.audiocommunicate.packet.PacketUtils;

class WriteIdCallback implements BufferListener {
    final CommunicationManager owner;

    WriteIdCallback(CommunicationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSamples(CircularBuffer<short[]> payloads) {
        if (Command.WRITE_ID != owner.state || owner.resultReceived) {
            return;
        }
        // only the first payload is compared
        if (payloads.size() > 0) {
            int comparison = PacketUtils.compareResults(payloads.get(0), PacketUtils.buildData(owner.writeData));
            if (comparison != -1) {
                if (!owner.claimResult()) {
                    return;
                }
                if (owner.resultListener != null) {
                    owner.resultListener.onWriteIdResult(comparison == 0 ? Status.SUCCESS : Status.DESTROIED,
                            comparison);
                }
            }
        }
    }
}
