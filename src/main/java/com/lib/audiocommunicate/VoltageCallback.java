/*
 * Handles VOLTAGE replies: the first payload in a frame that parses to at least four values is
 * reported through onVoltageResult, with no score window. claimResult settles the race with
 * VoltageThread's timeout, and the early return on resultReceived ignores later frames.
 */
package com.lib.audiocommunicate;

import android.util.Log;

import com.lib.audiocommunicate.buffer.CircularBuffer;
import com.lib.audiocommunicate.packet.PacketUtils;

class VoltageCallback implements BufferListener {
    final CommunicationManager owner;

    VoltageCallback(CommunicationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSamples(CircularBuffer<short[]> payloads) {
        if (Command.VOLTAGE != owner.state || owner.resultReceived) {
            return;
        }
        for (int i = 0; i < payloads.size(); i++) {
            int[] rst = PacketUtils.parseMeasurement(payloads.get(i));
            if (rst != null && rst.length >= 4) {
                ScoredRange scoredRange = new ScoredRange();
                scoredRange.setStart(rst[0]);
                scoredRange.setScore(rst[1]);
                scoredRange.setEnd(rst[2]);
                scoredRange.setWidth(rst[3]);
                Log.d("CCommunicationManager", "communicationManager Voltage:"
                        + scoredRange.getStart());
                // Even a lost claim ends the frame here.
                if (!owner.claimResult()) {
                    return;
                }
                if (owner.resultListener != null) {
                    owner.resultListener.onVoltageResult(scoredRange);
                }
                return;
            }
        }
    }
}
