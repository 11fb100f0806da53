/*
 * Reads a device ID during READ_ID. Each frame raises the shared readCount, then each payload is
 * turned into hex. A null hex reports FAILURE only during the first nine frames, and a hex without
 * the marker reports FAILURE. A matching hex reports SUCCESS or DESTROIED and ends the scan of
 * that frame. Nothing claims the result, so reports can repeat across frames until communication
 * stops.
 */
package com.lib.audiocommunicate;

import android.util.Log;

import com.lib.audiocommunicate.buffer.CircularBuffer;
import com.lib.audiocommunicate.packet.PacketUtils;

class ReadIdCallback implements BufferListener {
    final CommunicationManager owner;

    ReadIdCallback(CommunicationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSamples(CircularBuffer<short[]> payloads) {
        if (owner.state != Command.READ_ID) {
            return;
        }
        CommunicationManager.readCount++;
        for (int i = 0; i < payloads.size(); i++) {
            String rst = PacketUtils.payloadToHex(payloads.get(i));
            if (rst == null && CommunicationManager.readCount < 10) {
                if (owner.resultListener != null) {
                    owner.resultListener.onReadIdResult(Status.FAILURE, null);
                }
            }
            if (rst != null) {
                // A payload is accepted only when its hex contains this marker or is all zero. An
                // all-zero payload is reported as DESTROIED.
                if (rst.contains("484d") || rst.equals(PacketUtils.ZERO_DATA_HEX)) {
                    if (owner.resultListener != null) {
                        Log.d("CCommunicationManager", "communicationManager:" + rst);
                        owner.resultListener.onReadIdResult(
                                rst.equals(PacketUtils.ZERO_DATA_HEX)
                                        ? Status.DESTROIED : Status.SUCCESS,
                                rst);
                    }
                    // Unless resultReady is set, a found ID stops communication, which sets state
                    // to NONE so later frames return at the first check.
                    if (!owner.resultReady) {
                        owner.stopCommunication();
                    }
                    break;
                }
                if (owner.resultListener != null) {
                    owner.resultListener.onReadIdResult(Status.FAILURE, null);
                }
            }
        }
    }
}
