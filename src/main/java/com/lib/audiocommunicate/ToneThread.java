/*
 * Streams a sine tone on its own 48000 Hz mono track in 512-sample frames, reading the owner's
 * frequency before each frame. Each thread drives one track once: the loop ends when the track
 * stops playing, and the track is then released.
 */
package com.lib.audiocommunicate;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class ToneThread extends Thread {
    private SineGenerator generator;
    private AudioTrack track=
            new AudioTrack(AudioManager.STREAM_MUSIC,
                    ContinuousTone.SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    ContinuousTone.BUFFER_SIZE,
                    AudioTrack.MODE_STREAM);

    final ContinuousTone owner;

    public ToneThread(ContinuousTone p) {
        super();
        owner=p;
        // The owner's gain is copied to the left volume here and nowhere else.
        track.setStereoVolume(p.gain, 0);
        generator = new SineGenerator();
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        short[] writeBuffer=new short[ContinuousTone.FRAME_SIZE];
        while(track.getPlayState()==AudioTrack.PLAYSTATE_PLAYING){
            generator.generate(writeBuffer, 0, writeBuffer.length, owner.frequency, ContinuousTone.SAMPLE_RATE);
            track.write(writeBuffer, 0, writeBuffer.length);
        }
        track.release();
    }


    @Override
    public synchronized void start() {
        // The track must be playing before super.start, because run exits at once otherwise. If
        // play fails, the error is logged, and the thread ends and releases the track.
        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            try {
                track.play();
            } catch (Exception ae) {
                Log.e(ContinuousTone.TAG, ae.toString());
            }
        }
        super.start();
    }

    public void pausePlayback() {
        track.flush();
        try {
            track.pause();
        } catch (Exception ae) {
            Log.e(ContinuousTone.TAG, ae.toString());
        }
    }
}
