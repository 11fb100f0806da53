/*
 * Captures 16-bit mono microphone audio at 44100 Hz on a background RecordingThread and passes
 * each block read to dispatch. dispatch runs the configured BitDecoder, which appends decoded
 * frames to a shared CircularBuffer; once that buffer holds frameThreshold entries, the frame
 * listener receives it and it is cleared. start must come before reception and stop ends it. The
 * recording thread keeps reading only while it is still this object's receiver. The static state
 * field is shared by all instances and is written by RecordingThread to report how the recorder is
 * doing.
 */
package com.lib.audiocommunicate;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lib.audiocommunicate.buffer.CircularBuffer;
import com.lib.audiocommunicate.filter.BandPassFilter;
import com.lib.audiocommunicate.filter.MovingAverageFilter;

/**
 * 使用AudioRecord采集音频数据，并交给解码器和监听器处理
 */
public class AudioCapture {

    static final String TAG =AudioCapture.class.getSimpleName();
    /**
     * 指定采样率 44100Hz
     */
    public final static int SAMPLE_RATE = 44100;//采样频率

    /**
     * 指定捕获音频的通道数目。
     *    CHANNEL_IN_MONO 单声道
     */
    public final static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;

    /**
     * 指定音频量化位数 16bit
     */
    public final static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * 指定录音源
     */
    public final static int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;  //使用麦克风

    // 指定缓冲区大小。调用AudioRecord类的getMinBufferSize方法可以获得。
    public final static int MIN_BUFFER_SIZE =  AudioRecord.getMinBufferSize(SAMPLE_RATE,CHANNEL_CONFIG,AUDIO_FORMAT);

    // 接收的数字信号存放缓冲区
    private CircularBuffer<short[]> buffer
            = new CircularBuffer<>( MIN_BUFFER_SIZE);
    private BitDecoder decoder;
    private FrameListener frameListener;

      public final static int MODE_NONE =0;

    public final static int MODE_RECEIVE = 1;


    public final static int MODE_ERROR = 2;


    public final static int MODE_THREE = 3;

    public final static int MODE_FOUR = 4;

    /**
     * Shared by every instance and written by RecordingThread: MODE_NONE when a thread starts or a
     * read succeeds, MODE_RECEIVE when the recorder fails to start or stop, and MODE_ERROR when a
     * read throws.
     */
    public static int state = MODE_NONE;

    private int frameThreshold = 5;
    int sampleRate = SAMPLE_RATE;

    int channelConfig = CHANNEL_CONFIG;

    int audioFormat = AUDIO_FORMAT;

    int audioSource = AUDIO_SOURCE;
    /**
     * RecordingThread passes this to AudioRecord as its buffer size, and also uses it as the
     * length of its short array and as the count for each read.
     */
    int bufferSize = MIN_BUFFER_SIZE;
    /**
     * A running RecordingThread keeps reading only while it is the object stored here, so clearing
     * this field in stop ends that thread's loop.
     */
    RecordingThread receiver;
    boolean receiving;

    private MovingAverageFilter window = new MovingAverageFilter(4);
    boolean filtering = false;
    /**
     * Set by RecordingThread when startRecording throws, so the next start builds a fresh thread
     * in place of the failed one.
     */
    boolean restartNeeded = false;

    BandPassFilter filterLow;
    BandPassFilter filterHigh;

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    public static int getState() {
        return state;
    }

    public static void setState(int state) {
        AudioCapture.state = state;
    }

    public boolean isFiltering(){
        return filtering;
    }


    /**
     * Two band-pass filters; RecordingThread keeps the high band minus the low band while
     * filtering is on.
     */
    public AudioCapture() {
        //初始化带通滤波器
        filterLow = new BandPassFilter(2000,2500);
        filterHigh = new BandPassFilter(12000,12500);
    }


    public void setDecoder(BitDecoder decoder) {
        this.decoder = decoder;
    }

    public BitDecoder getDecoder() {
        return decoder;
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public FrameListener getFrameListener() {
        return frameListener;
    }

    public boolean isReceiving() {
        return receiving;
    }

    /**
     * The thread is made again only if none exists (stop drops it) or the previous start failed.
     */
    public void start() {
        // 若子线程还没有运行
        if (receiver == null) {
            receiver = new RecordingThread(this);
            // 这里只是创建新的子线程，父线程不执行该子线程，也就是父、子线程并行执行，故父、子线程都会继续向下执行
            receiver.start();
        } else if (restartNeeded) {
            restartNeeded = false;
            receiver = new RecordingThread(this);
            receiver.start();
        }
        receiving = true;
    }

    public void stop() {
        if (receiver != null) {
            // 停止录音
            receiver.stopRecording();
            receiver = null;
        }
        receiving = false;
    }


    /**
     * Called from RecordingThread for each block. The frame buffer itself is handed over, not a
     * copy, and it is cleared as soon as onFrame returns, so a listener must use it within the
     * call. With the threshold of 5, a block that brings the count to 6 hands all 6 over and then
     * empties the buffer.
     */
    final synchronized void dispatch(short[] buffer, int start, int length) {

        // Without a decoder the block is dropped and no frame is collected.
        if (decoder != null) {

            decoder.decode(buffer,start, length, this.buffer);

            // 缓冲区中的帧数达到阈值后，交给监听器处理
            if (this.buffer.size()>=frameThreshold) {
                if (frameListener != null) {
                   frameListener.onFrame(this.buffer);  }
                this.buffer.clear();
            }
        }

    }

}
