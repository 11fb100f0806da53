/*
 * Sends a reset packet for the DESTROY command once a second after clearing the play queue, until
 * state changes or resultReceived is set. No reply ends it, because IdleCallback parses nothing.
 * On timeout it sets resultReceived directly, without claimResult, and reports nothing to
 * resultListener.
 */
package com.lib.audiocommunicate;

import android.util.Log;

import com.lib.audiocommunicate.packet.PacketUtils;

class DestroySendThread extends Thread {
    final CommunicationManager owner;
    private final long timeoutMs;

    DestroySendThread(CommunicationManager owner, long timeoutMs) {
        this.owner = owner;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        owner.audioEngine.clearQueue();
        int count = 0;
        while (Command.DESTROY == owner.state && !owner.resultReceived) {
            // Checked before each send, so at least one packet goes out. With timeoutMs 3000,
            // sends happen at counts 0 to 3, and the check at count 4 (4000 > 3000) ends the loop.
            if (count * 1000 > timeoutMs) {
                owner.resultReceived = true;
                break;
            }
            owner.audioEngine.enqueue(PacketUtils.buildReset(), owner.carrierFrequency, owner.zeroFrequency);
            Log.d("CCommunicationManager", "send destroy");
            count++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e(CommunicationManager.TAG, e.toString());
            }
        }
    }
}
