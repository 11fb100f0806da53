/*
 * Parses each payload of a SCAN_VOLTAGE frame into start, score, end and width, and reports the
 * first range inside its accepted window through onData. The early return on resultReceived and
 * the claimResult call keep it from reporting twice or after ScanVoltageThread's timeout report.
 */
package com.lib.audiocommunicate;

import android.util.Log;

import com.lib.audiocommunicate.buffer.CircularBuffer;
import com.lib.audiocommunicate.packet.PacketUtils;

class ScanVoltageCallback implements BufferListener {
    final CommunicationManager owner;

    ScanVoltageCallback(CommunicationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSamples(CircularBuffer<short[]> payloads) {
        if (Command.SCAN_VOLTAGE != owner.state || owner.resultReceived) {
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
                // The bounds are exclusive: at the carrier frequency the score must lie in (1350,
                // 1500), and elsewhere in (1200, 1850). With carrier 19000, start 19000 with score
                // 1500 fails, while start 15000 with score 1500 passes.
                if ((scoredRange.getStart() == owner.carrierFrequency
                        && scoredRange.getScore() > 1350
                        && scoredRange.getScore() < 1500)
                        || (scoredRange.getStart() != owner.carrierFrequency
                        && scoredRange.getScore() > 1200
                        && scoredRange.getScore() < 1850)) {
                    // The first match ends the frame whether or not this call wins the claim.
                    if (!owner.claimResult()) {
                        return;
                    }
                    if (owner.resultListener != null) {
                        Log.d(CommunicationManager.TAG, "communicationManager frequence:"
                                + scoredRange.getStart() + "  left voltage:"
                                + scoredRange.getScore());
                        owner.resultListener.onData(scoredRange);
                    }
                    return;
                }
            }
        }
    }
}
