/*
 * The request half of VOLTAGE. VoltageCallback handles the reply, and the loop here ends as soon
 * as that callback sets resultReceived or state changes.
 */
package com.lib.audiocommunicate;

import android.util.Log;

import com.lib.audiocommunicate.packet.PacketUtils;

/**
 * Sends one carrier-frequency pair, then waits up to the timeout in whole seconds. On expiry it
 * delivers onVoltageResult(null).
 */
class VoltageThread extends Thread {
    final CommunicationManager owner;
    private final int timeoutMs;

    VoltageThread(CommunicationManager owner, int timeoutMs) {
        this.owner = owner;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        owner.audioEngine.clearQueue();
        short[] carrierPacket = PacketUtils.buildPair(owner.carrierFrequency, owner.carrierFrequency);
        // Queued right after clearing, so this is the only pending packet.
        owner.audioEngine.enqueue(carrierPacket, owner.carrierFrequency, 0, 600, 200, 200);
        int count = 0;
        while (Command.VOLTAGE == owner.state && !owner.resultReceived) {
            // With timeoutMs 2000, the checks at counts 0, 1 and 2 pass, and the check at count 3
            // (3000 > 2000) reports null after three sleeps.
            if (count * 1000 > timeoutMs) {
                if (!owner.claimResult()) {
                    break;
                }
                if (owner.resultListener != null) {
                    owner.resultListener.onVoltageResult(null);
                }
                break;
            }
            count++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e(CommunicationManager.TAG, e.toString());
            }
        }
        // Clearing on exit drops the packet if it has not played yet.
        owner.audioEngine.clearQueue();
    }
}
