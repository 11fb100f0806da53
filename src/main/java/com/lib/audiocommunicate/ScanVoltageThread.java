/*
 * Sends the SCAN_VOLTAGE probe: three packets at the carrier frequency, then a sweep, each queued
 * with the same extra play arguments. It then waits in one-second steps until state changes, a
 * callback claims a result, or the timeout passes. On timeout it claims the result and reports
 * onData(null). The queue is cleared on exit, dropping packets not yet played.
 */
package com.lib.audiocommunicate;

import android.util.Log;

import com.lib.audiocommunicate.packet.PacketUtils;

class ScanVoltageThread extends Thread {
    final CommunicationManager owner;
    private final int timeoutMs;

    ScanVoltageThread(CommunicationManager owner, int timeoutMs) {
        this.owner = owner;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        owner.audioEngine.clearQueue();
        for (int i = 0; i < 3; i++) {
            short[] carrierPacket = PacketUtils.buildPair(owner.carrierFrequency, owner.carrierFrequency);
            owner.audioEngine.enqueue(carrierPacket, owner.carrierFrequency, 0, 600, 200, 300);
        }
        // Ten sweep steps: 13000, 13500 and so on up to 17500.
        for (int j = 13000; j < 18000; j += 500) {
            short[] sweepPacket = PacketUtils.buildPair(j, j);
            owner.audioEngine.enqueue(sweepPacket, j, 0, 600, 200, 300);
        }
        int count = 0;
        while (Command.SCAN_VOLTAGE == owner.state && !owner.resultReceived) {
            // With timeoutMs 3000 the loop sleeps four times and reports at count 4, since 3000 >
            // 3000 is false.
            if (count * 1000 > timeoutMs) {
                if (!owner.claimResult()) {
                    break;
                }
                if (owner.resultListener != null) {
                    owner.resultListener.onData(null);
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
        owner.audioEngine.clearQueue();
    }
}
