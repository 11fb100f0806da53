/*
 * Owns one AudioRecord built from the AudioCapture settings. In run it reads blocks from the
 * microphone, optionally replaces each sample with the high band-pass output minus the low one,
 * and passes each block to AudioCapture.dispatch. The loop continues only while this thread is
 * still the owner's receiver, the recorder is recording, and reads return positive counts. A start
 * failure, a zero-length read or a read exception is reported through
 * CommunicationManager.getInstance().onValue(1) and the static AudioCapture.state. stopRecording,
 * called from AudioCapture.stop on another thread, and the end of run both stop and release a
 * recorder that is still recording.
 */
package com.lib.audiocommunicate;

import android.media.AudioRecord;
import android.util.Log;

class RecordingThread extends Thread {
    /**
     * Set to null once released; run and stopRecording both check it before use.
     */
    private AudioRecord recorder;
    final AudioCapture owner;

    public RecordingThread(AudioCapture owner) {
        super();

        this.owner = owner;

        // Built in the constructor, so on the thread that calls AudioCapture.start, from the
        // owner's current settings.
        recorder = new AudioRecord(
                owner.audioSource,
                owner.sampleRate,
                owner.channelConfig,
                owner.audioFormat,
                owner.bufferSize
        );

    }


    @Override
    public void run() {
        super.run();

        Log.i(AudioCapture.TAG," Data Receiver RecvThread start" );
        int ret = 0;
        AudioCapture.state = AudioCapture.MODE_NONE;
        // Raises this thread to the platform's urgent-audio priority before reading starts.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        short[] buffer = new short[owner.bufferSize];
        // 开始录制音频
        try {
            // On a start failure the flag lets AudioCapture.start() build a new thread next time;
            // the recorder is released, so the loop below does not run.
            recorder.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            owner.restartNeeded = true;
            Log.d(AudioCapture.TAG, "rxtrace---mAudioRecord init fail--"+e.toString());
            // Reports code 1 to CommunicationManager, the same code used below for a zero-length
            // or failed read.
            CommunicationManager.getInstance().onValue(1);
            AudioCapture.state = AudioCapture.MODE_RECEIVE;
        }

        double audio = 0;
        // 开始录制循环
        while (this == owner.receiver  && recorder != null) {

            // 定义变量来记录录制状态，以便后面判断
            int recordingState = recorder.getRecordingState();
            // 判断录制状态
            if (recordingState == recorder.RECORDSTATE_RECORDING) {
            } else {
                // Leaves the loop once the recorder is no longer recording, for example after
                // stopRecording has stopped it.
                break;
            }
            // 从录音缓存区读取音频数据
            try {
                // Reads up to bufferSize shorts into the start of the array; ret is the count read
                // or a negative error code.
                ret = recorder.read(buffer, 0, owner.bufferSize);

                Log.i(AudioCapture.TAG,  "ret=="+ret);
                // 如果返回的音频数据是0（表示没有识别到任何字节）
                  if (ret ==0 ) {
                    // A read of zero samples is reported with code 1 and ends the loop.
                    CommunicationManager.getInstance().onValue(1);
                    break;
                }else {
                      AudioCapture.state = AudioCapture.MODE_NONE;
                  }

            } catch (Exception e) {
                Log.i(AudioCapture.TAG, "red ret exception: " + e);
                // An exception during the read sets MODE_ERROR, reports code 1 and ends the loop.
                AudioCapture.state = AudioCapture.MODE_ERROR;
                CommunicationManager.getInstance().onValue(1);
                break;
            }

            // A zero count has already left the loop, so this branch sees only positive counts.
            if (ret >= 0) {

                // use bandpass filter
                if(owner.filtering) {
                    // Each sample goes through both filters, and their difference is cast back to
                    // short, which keeps only the low 16 bits if the result leaves the short
                    // range.
                    for (int i = 0; i < ret; i++) {
                        Log.i(AudioCapture.TAG, "buffer[" + i + "]=  " + buffer[i]);

                        // 对每个音频信号的样本进行带通滤波。带通滤波是指只允许特定频率范围的信号通过，其余频率的信号被阻断。
                        buffer[i] = (short) (owner.filterHigh.process(buffer[i]) - owner.filterLow.process(buffer[i]));
                    }
                }


                // 调用 dispatch 方法处理滤波后的音频数据，交给解码器解码。
                owner.dispatch(buffer, 0, ret);




            } else if (ret == AudioRecord.ERROR_BAD_VALUE) {

                //Failure
                owner.receiving = false;
            }
            // A failed read does not recover; the recorder is stopped below.
            if (ret < 0) {
                break;
            }
        }

        // Cleanup after the loop, for the case where stopRecording did not already release the
        // recorder.
        if (recorder != null) {
            // 查看录制对象的当前状态
            int recordingState = recorder.getRecordingState();
            // 如果获取到的状态是正在录制
            if (recordingState == recorder.RECORDSTATE_RECORDING) {
                try {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.d("datareceive", "rxtrace---mAudioRecord init fail--2");
                    AudioCapture.state = AudioCapture.MODE_RECEIVE;
                }
            }
        }
        super.run();
    }

    // 停止录制线程
    public void stopRecording() {
        // Only a recorder still in the recording state is stopped and released; in any other state
        // the call changes nothing.
        if (recorder != null) {
            int recordingState = recorder.getRecordingState();
            if (recordingState == recorder.RECORDSTATE_RECORDING) {
                try {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.d("datareceive", "rxtrace---mAudioRecord init fail--3");
                    AudioCapture.state = AudioCapture.MODE_RECEIVE;
                }
            }
        }
    }

}
