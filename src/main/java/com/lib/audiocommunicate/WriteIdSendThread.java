/*
 * Builds the ack packet from writeData once and queues it every second while WRITE_ID is active
 * and unanswered. When the timeout passes it claims the result and reports FAILURE with code 3
 * through onWriteIdResult.
 */
package com.lib.audiocommunicate;

import android.util.Log;

import com.lib.audiocommunicate.packet.PacketUtils;

class WriteIdSendThread extends Thread {
    final CommunicationManager owner;
    private final long timeoutMs;

    WriteIdSendThread(CommunicationManager owner, long timeoutMs) {
        this.owner = owner;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        short[] ackPacket = PacketUtils.buildAck(owner.writeData);
        int count = 0;
        while (Command.WRITE_ID == owner.state && !owner.resultReceived) {
            // Queued before the timeout check, so the expiring pass still sends one more packet:
            // with timeoutMs 3000, five packets go out, at counts 0 to 4.
            owner.audioEngine.enqueue(ackPacket, owner.carrierFrequency, 0);
            if (count * 1000 > timeoutMs) {
                if (!owner.claimResult()) {
                    break;
                }
                if (owner.resultListener != null) {
                    owner.resultListener.onWriteIdResult(Status.FAILURE, 3);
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
    }
}
