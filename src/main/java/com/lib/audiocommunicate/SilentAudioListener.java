/*
 * Implements SegmentListener with empty bodies for segment start, segment end and lead played;
 * startCommunication installs it on each new SignalPlayer.
 */
package com.lib.audiocommunicate;

class SilentAudioListener implements SegmentListener {
    final CommunicationManager owner;

    SilentAudioListener(CommunicationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSegmentStart(ToneSegment segment) {
    }

    @Override
    public void onSegmentEnd(ToneSegment segment) {
    }

    @Override
    public void onLeadPlayed(ToneSegment segment) {
    }
}
