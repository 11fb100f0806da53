/*
 * Queues three carrier packets and a finer sweep, then checks once a second until the play queue
 * is empty, with no timeout. If no callback has claimed the result by then, it claims it and
 * reports the best candidate from pickBestFrequency through onData, or null. The loop also ends
 * when state leaves SCAN_VOLTAGE_V2, and the queue is cleared on the way out.
 */
package com.lib.audiocommunicate;

import android.util.Log;

import com.lib.audiocommunicate.packet.PacketUtils;

import java.util.ArrayList;

class ScanVoltageV2Thread extends Thread {
    final CommunicationManager owner;
    private final ArrayList<ScoredRange> candidates;

    ScanVoltageV2Thread(CommunicationManager owner,
                        ArrayList<ScoredRange> candidates) {
        this.owner = owner;
        this.candidates = candidates;
    }

    @Override
    public void run() {
        owner.audioEngine.clearQueue();
        for (int i = 0; i < 3; i++) {
            short[] carrierPacket = PacketUtils.buildPair(owner.carrierFrequency, owner.carrierFrequency);
            owner.audioEngine.enqueue(carrierPacket, owner.carrierFrequency, 0, 600, 200, 300);
        }
        // Seventeen sweep steps: 13000, 13300 and so on up to 17800.
        for (int j = 13000; j < 18000; j += 300) {
            short[] sweepPacket = PacketUtils.buildPair(j, j);
            owner.audioEngine.enqueue(sweepPacket, j, 0, 600, 200, 300);
        }
        while (Command.SCAN_VOLTAGE_V2 == owner.state
                && !owner.resultReceived) {
            if (!owner.audioEngine.isQueueEmpty()) {
                try {
                    Thread.sleep(1000);
                    continue;
                } catch (InterruptedException e) {
                    Log.e(CommunicationManager.TAG, e.toString());
                    continue;
                }
            }
            if (!owner.claimResult()) {
                break;
            }
            if (owner.resultListener != null) {
                ScoredRange bestFreq = owner.pickBestFrequency(candidates);
                if (bestFreq != null) {
                    // Scores above 2000 or below 1100 are rejected, so a best score of 1050 is
                    // reported as null.
                    if (bestFreq.getScore() > 2000 || bestFreq.getScore() < 1100) {
                        bestFreq = null;
                    }
                }
                owner.resultListener.onData(bestFreq);
            }
            break;
        }
        owner.audioEngine.clearQueue();
    }
}
