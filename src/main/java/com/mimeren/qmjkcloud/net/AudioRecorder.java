package com.mimeren.qmjkcloud.net;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Title:AudioRecorder.java
 * Description:录音辅助类
 */
public class AudioRecorder
{
    /**
     * 录音的音频采集来源
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;

    /**
     * 录音的采样频率
     */
    public static int sampleRate = 44100;

    /**
     * 录音的声道，立体声
     */
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;

    /**
     * 量化的精度
     */
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public static int bufferSize = 0;

    /**
     * 录音对象
     */
    private static AudioRecord recorder;

    private static int errorCount = 0;

    public static int restartCount = 0;

    /**
     * 检测能否开始录音
     */
    public static boolean startRecording(Context context, boolean resetErrorCount) {
        // Pass true on a fresh check. The recursive retry passes false so that restartCount can
        // stop a second retry.
        if (resetErrorCount) {
            restartCount = 0;
            errorCount = 0;
        }
        bufferSize = 0;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

        boolean started = true;
        recorder =
                new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        try {
            recorder.startRecording();
        } catch (IllegalStateException ise) {
            errorCount++;
        }
        // Any state other than recording means recording did not start.
        if(recorder != null && (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)) {
            // Allows only one restart. After a retry has already been made, failure returns false.
            if (restartCount > 0) {
                return false;
            }
            try {
                if( recorder != null ){
                    recorder.stop();
                    //停止录音，回收AudioRecord对象，内存必须释放
                    recorder.release();
                    recorder = null;
                }
            } catch (IllegalStateException e) {
                errorCount++;
                recorder.release();
                recorder = null;
            }
            restartCount++;
            // A retry that does not reach recording fails the probe, as do the errors counted
            // below.
            started = startRecording(context, false);
        }
        // This is only a probe. Any recorder that started is always stopped and released before
        // returning.
        try {
            if( recorder != null ){
                recorder.stop();
                //停止录音，回收AudioRecord对象，内存必须释放
                recorder.release();
                recorder = null;
            }
        } catch (IllegalStateException e) {
            errorCount++;
            recorder.release();
            recorder = null;
        }
        // Fails once 4 or more IllegalStateExceptions have been counted since the last reset, or
        // when the retry did not start recording.
        if (errorCount >= 4 || !started) {
            return false;
        }
        return true;
    }
}
