/*
 * Drains the owner's segment queue onto its AudioTrack for as long as the track plays and the
 * owner's playing flag is set. Each segment goes out as a lead tone, then data encoded by
 * SignalPlayer.synthesize, then a tail tone, with listener callbacks between the parts. An empty
 * queue yields one frame of filler tone instead, so the track keeps being fed.
 */
package com.lib.audiocommunicate;

import android.media.AudioTrack;

class PlaybackThread extends Thread {
    final SignalPlayer owner;

    PlaybackThread(SignalPlayer p) {
        super();
        owner = p;
    }

    @Override
    public void run() {
        short[] writeBuffer = new short[SignalPlayer.FRAME_SIZE];
        while (owner.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && owner.playing) {
            final ToneSegment ts;
            synchronized (owner.queue) {
                ts = owner.queue.poll();
            }
            // A null segment queued through enqueue(ToneSegment) also lands here and is treated
            // like an empty queue.
            if (ts == null) {
                owner.generator.generate(writeBuffer, 0, writeBuffer.length, owner.fillerFrequency, SignalPlayer.SAMPLE_RATE);
                owner.track.write(writeBuffer, 0, writeBuffer.length);
                continue;
            }

            int leadDuration = ts.getLeadDuration();
            int tailDuration = ts.getTailDuration();
            int freq = ts.getFrequency();
            // Once the queue drains, the filler tone carries on at the last segment's frequency.
            owner.fillerFrequency = freq;
            // Callbacks fire once each part has been written to the track, which can be before
            // that part is heard.
            if (owner.listener != null)
                owner.listener.onSegmentStart(ts);
            if (leadDuration > 0) {
                // whole periods of the tone only
                int numSamples = (int) (SignalPlayer.SAMPLE_RATE / 1000.0 * leadDuration);
                // Trims to whole periods. At 44100 Hz a 200 ms lead is 8820 samples; at 1000 Hz a
                // period is 44 samples, so 20 are cut, leaving 8800.
                numSamples -= numSamples % (SignalPlayer.SAMPLE_RATE / freq);
                short[] buf = new short[numSamples];
                owner.generator.generate(buf, 0, numSamples, freq, SignalPlayer.SAMPLE_RATE);
                owner.track.write(buf, 0, buf.length);
            }
            if (owner.listener != null)
                owner.listener.onLeadPlayed(ts);
            short[] sig = ts.getSamples();
            int zeroFrequency = ts.getZeroFrequency();
            if (sig != null) {
                short[] buf = owner.synthesize(ts.getBitRate(), sig, freq, zeroFrequency);
                if (buf != null)
                    owner.track.write(buf, 0, buf.length);
            }
            if (owner.listener != null)
                owner.listener.onSegmentEnd(ts);
            if (tailDuration > 0) {
                int numSamples = (int) (SignalPlayer.SAMPLE_RATE / 1000.0 * tailDuration);
                numSamples -= numSamples % (SignalPlayer.SAMPLE_RATE / freq);
                short[] buf = new short[numSamples];
                owner.generator.generate(buf, 0, numSamples, freq, SignalPlayer.SAMPLE_RATE);
                owner.track.write(buf, 0, buf.length);
            }
        }
        // Reached after pause or stop; the playing flag is cleared so start can create a new
        // thread.
        owner.track.stop();
        owner.playing = false;
    }
}
