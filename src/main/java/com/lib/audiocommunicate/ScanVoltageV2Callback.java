/*
 * Collects every parsed SCAN_VOLTAGE_V2 range into the list it shares with ScanVoltageV2Thread, so
 * the thread can pick the best range after the sweep. A range inside the SCAN_VOLTAGE windows is
 * reported at once after claimResult and ends the frame. Those windows are scores in (1350, 1500)
 * at the carrier frequency and in (1200, 1850) elsewhere. Frames after the claim are ignored, so
 * the list stops growing.
 */
package com.lib.audiocommunicate;

import android.util.Log;

import com.lib.audiocommunicate.buffer.CircularBuffer;
import com.lib.audiocommunicate.packet.PacketUtils;

import java.util.ArrayList;

class ScanVoltageV2Callback implements BufferListener {
    final CommunicationManager owner;
    private final ArrayList<ScoredRange> candidates;

    ScanVoltageV2Callback(CommunicationManager owner,
                          ArrayList<ScoredRange> candidates) {
        this.owner = owner;
        this.candidates = candidates;
    }

    @Override
    public void onSamples(CircularBuffer<short[]> payloads) {
        if (Command.SCAN_VOLTAGE_V2 != owner.state || owner.resultReceived) {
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
                // Added before the window test, so out-of-window ranges still count as candidates
                // for pickBestFrequency.
                candidates.add(scoredRange);
                if ((scoredRange.getStart() == owner.carrierFrequency
                        && scoredRange.getScore() > 1350
                        && scoredRange.getScore() < 1500)
                        || (scoredRange.getStart() != owner.carrierFrequency
                        && scoredRange.getScore() > 1200
                        && scoredRange.getScore() < 1850)) {
                    // Even a lost claim ends the frame here.
                    if (!owner.claimResult()) {
                        return;
                    }
                    if (owner.resultListener != null) {
                        Log.d("CCommunicationManager",
                                "communicationManager frequence:"
                                        + scoredRange.getStart()
                                        + "  left voltage:"
                                        + scoredRange.getScore());
                        owner.resultListener.onData(scoredRange);
                    }
                    return;
                }
            }
        }
    }
}
