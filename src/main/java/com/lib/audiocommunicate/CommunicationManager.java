/*
 * Runs a command and reply exchange over audio. startCommunication opens a capture with a
 * PulseDecoder, a queued SignalPlayer and a ContinuousTone. startWork then sets state, clears
 * resultReceived and starts the chosen command: onFrame feeds that command's frame callback while
 * its sender or timer thread queues packets and waits. Both halves read state and resultReceived,
 * stop once state changes or a result is claimed, and report to resultListener. Measurement pairs
 * go into oximeterCore and out to waveformSink, the getters read the core's computed values, and
 * stopCommunication sets state to NONE and clears the flags, filter and readCount.
 */
package com.lib.audiocommunicate;

import android.util.Log;

import com.lib.audiocommunicate.buffer.CircularBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton that drives the audio link. It owns the capture side (capture), the playback side
 * (audioEngine, carrierTone) and the current command state. Each start method installs a
 * BufferListener and usually a sender thread. The sender threads and callbacks coordinate through
 * state and resultReceived.
 */
public class CommunicationManager implements IntCallback, FrameListener {
    static final String TAG = CommunicationManager.class.getName();
    /**
     * Passed to every enqueue and compared with a reply's start value by the scan callbacks. The
     * player and tone receive it only in startCommunication, so a change reaches them at the next
     * start, while later enqueues use the new value at once.
     */
    int carrierFrequency = 19000;
    int zeroFrequency = 0;
    private static CommunicationManager instance;
    public static boolean enabled = false;
    /**
     * Read without locking by callbacks and helper threads; each loop and callback runs only while
     * this equals its own command.
     */
    Command state = Command.NONE;
    /**
     * Guards startCommunication, stopCommunication, startWork, feedSamples and the frame
     * forwarding in onFrame.
     */
    private boolean started = false;
    SignalPlayer audioEngine;
    private ContinuousTone carrierTone;
    long startTime = System.currentTimeMillis();
    long lastUpdateTime = System.currentTimeMillis();
    Thread worker = null;
    private IntCallback listener;
    ResultListener resultListener;
    DoubleArrayListener waveformSink;
    int channel = 1;

    int voltage = 0;
    int mode = 0;
    /**
     * 获取实例
     */
    public static CommunicationManager getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new CommunicationManager();
        }
        return instance;
    }

    public IntCallback getListener() {
        return listener;
    }

    /**
     * 设置 获取信息的回调
     */
    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    public void initCore() {
        oximeterCore = new IOximeterCore();
    }

    public boolean isResultReady() {
        return resultReady;
    }

    public void setResultReady(boolean resultReady) {
        this.resultReady = resultReady;
    }

    public void setCalibration(double value) {
        oximeterCore.setCoefficient(value);
    }

    public void setCalibration(double first, double second) {
        oximeterCore.setCoefficient(first, second);
    }

    public void setCalibration(double first, double second, double third) {
        oximeterCore.setCoefficient(first, second, third);
    }

    public double getFirstCalibration() {
        return oximeterCore.getCoefficientA();
    }

    public double getSecondCalibration() {
        return oximeterCore.getCoefficientB();
    }

    public double getThirdCalibration() {
        return oximeterCore.getCoefficientC();
    }

    public int getCarrierFrequency() {
        return carrierFrequency;
    }

    public double getSignalLevel() {
        return oximeterCore.getSignalLevel();
    }

    public int getSampleCount() {
        return oximeterCore.getSampleCount();
    }

    public double getSignalMean() {
        return oximeterCore.getSignalMean();
    }

    public double getSignalDeviation() {
        return oximeterCore.getSignalDeviation();
    }

    public void setCarrierFrequency(int carrierFrequency) {
        this.carrierFrequency = carrierFrequency;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public DoubleArrayListener getWaveformSink() {
        return waveformSink;
    }

    public void setWaveformSink(DoubleArrayListener waveformSink) {
        this.waveformSink = waveformSink;
    }

    public boolean isStarted() {
        return started;
    }

    public Command getState() {
        return state;
    }

    /**
     * Copied in by setWriteData. WRITE_ID builds both its ack packet and its expected data from
     * it, so set it before startWork(WRITE_ID).
     */
    short[] writeData;

    public void feedSamples(short[] samples) {
        // Dropped before startCommunication, since audioEngine does not exist until then.
        if (started) {
            audioEngine.enqueue(samples, carrierFrequency, zeroFrequency);
        }
    }

    private boolean filtering;

    public void setFiltering(boolean filtering) {
        // The flag is kept so that captures rebuilt later start with it, and it is also pushed to
        // the current capture if there is one.
        this.filtering = filtering;
        if (capture != null) {
            capture.setFiltering(filtering);
        }
    }

    private AudioCapture capture;
    private BufferListener callback;

    /**
     * Cleared by startWork and stopCommunication; set by claimResult or, on timeout, directly by
     * DestroySendThread.
     */
    boolean resultReceived = false;

    /**
     * Sets resultReceived and answers true for the first caller only, so a reply and a timeout
     * that meet never both report.
     */
    synchronized boolean claimResult() {
        if (resultReceived) {
            return false;
        }
        resultReceived = true;
        return true;
    }

    private static final int MAX_WAIT_MS = 1000;

    /**
     * Does nothing before startCommunication. Otherwise it resets resultReceived so the new
     * command's callback and thread can run. The timeout argument is passed on as the timeout or
     * watchdog value of each command.
     */
    public void startWork(Command command, int timeout) {
        // Every command uses audioEngine, which startCommunication creates, so nothing runs before
        // it.
        if(!started){
            return;
        }
        state = command;
        // Cleared after state is set and before the helper starts, so the new helper's loop
        // condition holds at its first check.
        resultReceived = false;
        switch (state) {
            case READ_ID:
                startReadId(timeout);
                break;
            case WRITE_ID:
                startWriteId(timeout);
                break;
            case VOLTAGE:
                startVoltage(timeout);
                break;
            case SCAN_VOLTAGE:
                startScanVoltage(timeout);
                break;
            case TEST:
                startTest(timeout);
                break;
            case DESTROY:
                startDestroy(timeout);
                break;
            case SCAN_VOLTAGE_V2:
                startScanVoltageV2(timeout);
                break;
            default:
                break;
        }
    }

    public void stopCapture() {
        if (capture != null) {
            // Stops only a capture that is still receiving; the object is kept so startCapture can
            // tell that one existed.
            if (capture.isReceiving()) {
                capture.stop();
            }
        }
    }

    /**
     * Rebuilds capture only when a capture already exists and has stopped receiving. Before the
     * first startCommunication it does nothing.
     */
    public void startCapture() {
        if (capture != null) {
            if (!capture.isReceiving()) {
                if (capture != null) {
                    // Rebuilt the same way as in startCommunication: the stored filtering flag,
                    // this object as frame listener and a new PulseDecoder.
                    capture.stop();
                }
                capture = new AudioCapture();
                capture.setFiltering(filtering);
                capture.setFrameListener(this);
                capture.setDecoder(new PulseDecoder());
                capture.start();
            }
        }
    }

    private void startScanVoltage(final int timeout) {
        // The sweep thread's timeout and this callback's match race through claimResult for the
        // single report.
        callback = new ScanVoltageCallback(this);
        new ScanVoltageThread(this, timeout).start();
    }

    private void startScanVoltageV2(int timeout) {
        // timeout goes unused here because the V2 thread stops when the play queue drains. One
        // list is shared, so the candidates the callback collects reach the thread's final pick.
        final ArrayList<ScoredRange> results = new ArrayList<>();
        callback = new ScanVoltageV2Callback(this, results);
        new ScanVoltageV2Thread(this, results).start();
    }

    private void startVoltage(final int timeout) {
        callback = new VoltageCallback(this);
        new VoltageThread(this, timeout).start();
    }

    /**
     * Starts no thread and waits on no timeout. The previous callback stays installed, but each
     * callback returns unless state is its own command. readCallback is made once and then stays.
     */
    private void startReadId(final long timeout) {

        audioEngine.clearQueue();

        Log.e(TAG, "******execReadID******");

        if (readCallback == null) {
            readCallback = new ReadIdCallback(this);
        }
    }

    public void reportVoltagePair(double a, double b) {
        // voltage keeps a truncated toward zero, so 3.9 gives 3 and -3.9 gives -3. The sink
        // receives {a, b, 0, a, b}.
        this.voltage = (int) a;
        if (waveformSink != null) {
            waveformSink
                    .onValues(new double[]{a, b, 0, a, b});
        }
        resultReady = true;
    }

    public void updateCalibratedVoltage(double vol, double vol2) {
        // Same as reportVoltagePair, but the pair is first added to oximeterCore, which is created
        // if missing.
        this.voltage = (int) vol;
        initCoreValues(vol, vol2);
        if (waveformSink != null) {
            waveformSink.onValues(new double[]{vol, vol2, 0, vol,
                    vol2});
        }
        resultReady = true;
    }

    public void reportMeasurement(double x, double y) {
        voltage = (int) x;

        initCoreValues(x, y);

        // The pair is added first, so the first two sink values are the core's newest getAcIrAt
        // and getAcRedAt entries, read at index length - 1. They are followed by 0 and the raw
        // pair.
        if (waveformSink != null) {
            waveformSink.onValues(new double[]{
                    oximeterCore.getAcIrAt(oximeterCore.getAcIrLen() - 1),
                    oximeterCore.getAcRedAt(oximeterCore.getAcRedLen() - 1), 0, x, y});
        }
        resultReady = true;
    }

    public void initCoreValues(double vol1, double vol2) {
        // Creates the core on demand, so the report methods work without initCore.
        if (oximeterCore == null) {
            oximeterCore = new IOximeterCore();
        }
        oximeterCore.putData(vol1, vol2);
    }

    private void startTest(final long timeout) {
        // resultReady stays true until stopCommunication clears it, and while it does,
        // ReadIdCallback does not call stopCommunication after an ID read.
        resultReady = true;
        callback = new WaveformProcessor(this);
        new TimeoutWatchdog(this, timeout).start();

    }

    /**
     * Returns null for a null or empty list and the sole entry for a one-item list. Otherwise it
     * sorts the list in place by ScoredRange's natural order and returns the first entry if its
     * score is above 1500. Failing that, it returns the last entry if its score is below 1500, and
     * otherwise the first entry scoring above 1400. Example with sorted scores 1200, 1450, 1600:
     * 1200 is not above 1500 and 1600 is not below it, so the scan returns 1450. Reaching the scan
     * means the last score is at least 1500, so the scan matches by the last entry at the latest.
     */
    ScoredRange pickBestFrequency(ArrayList<ScoredRange> results) {
        if (results == null || results.isEmpty()) {
            return null;
        }
        if (results.size() == 1) {
            return results.get(0);
        }
        Collections.sort(results);
        int i = 0;
        int j = results.size() - 1;
        ScoredRange a = results.get(i);
        ScoredRange b = results.get(j);
        if (a.getScore() > 1500) {
            return a;
        } else if (b.getScore() < 1500) {
            return b;
        } else {
            for (ScoredRange r : results) {
                if (r.getScore() > 1400)
                    return r;
            }
        }
        return null;
    }

    private void startDestroy(final long timeout) {

        // IdleCallback replaces the previous callback, so DESTROY parses no reply and ends only
        // through DestroySendThread's timeout or a state change.
        callback = new IdleCallback(this);
        new DestroySendThread(this, timeout).start();

    }

    private void startWriteId(final long timeout) {
        // Cleared here because WriteIdSendThread, unlike the other senders, does not clear the
        // queue itself.
        audioEngine.clearQueue();
        callback = new WriteIdCallback(this);
        new WriteIdSendThread(this, timeout).start();
    }

    public void startCommunication() {

        // A second call while started does nothing, so the player, tone and capture of a running
        // session are not replaced.
        if (started)
            return;
        started = true;

        if (capture != null) {
            capture.stop();
        }
        capture = new AudioCapture();
        capture.setFiltering(filtering);
        capture.setFrameListener(this);
        capture.setDecoder(new PulseDecoder());
        capture.start();

        // Errors from stopping the old player or starting the new one are only logged, and setup
        // continues.
        if (audioEngine != null) {
            try {
                audioEngine.stop();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        // amplitude is read only here and for the tone below, so setAmplitude takes effect at the
        // next startCommunication.
        audioEngine = new SignalPlayer(0f, amplitude, carrierFrequency);
        try {
            audioEngine.start();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        carrierTone = new ContinuousTone();
        carrierTone.setFrequency(carrierFrequency);
        carrierTone.setGain(amplitude);

        carrierTone.start();

        // SilentAudioListener ignores every segment event.
        audioEngine.setListener(new SilentAudioListener(this));

    }

    public void stopCommunication() {
        if (!started)
            return;
        started = false;
        // Setting NONE makes every helper loop and callback stop at its next check.
        state = Command.NONE;
        // Player errors are caught separately from tone and capture errors, so a failing player
        // stop still lets the tone and capture stop.
        try {
            audioEngine.clearQueue();
            audioEngine.stop();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        try {
            carrierTone.stop();
            capture.stop();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // Clears both result flags, the residual filter and the shared readCount so the next
        // session starts from zero.
        resultReady = false;
        resultReceived = false;

        resetFilter();
        readCount = 0;
    }

    int tickCount = 0;

    public void reset() {
        if (oximeterCore != null)
            oximeterCore.reset();
    }

    /**
     * These core getters need oximeterCore to exist first, made by initCore or by one of the
     * reporting methods.
     */
    public int getHeartRate() {
        return oximeterCore.getHeartRate();
    }

    public int getIntSpo2() {
        // Truncates toward zero, so 97.8 gives 97.
        return (int) oximeterCore.getSpo2();
    }

    public double getSpo2() {
        return oximeterCore.getSpo2();
    }

    public double getPi() {
        return oximeterCore.getPiIr();
    }

    public double getBreatheRate() {
        return oximeterCore.getBreatheRate();
    }

    public double getR() {
        return oximeterCore.getR();
    }

    public double getK() {
        return oximeterCore.getK();
    }

    public double getPwtt() {
        return oximeterCore.getPwtt();
    }

    public double getAwx() {
        return oximeterCore.getAwx();
    }

    public double getWaveWidth() {
        return oximeterCore.getWaveWidth();
    }

    public double getSD1() {
        return oximeterCore.getSD1();
    }

    public double getSlopeU() {
        return oximeterCore.getSlopeU();
    }

    public int getCoreState() {
        return oximeterCore.getState();
    }

    public int getVoltage() {
        return voltage;
    }

    public int getCaptureState() {
        // Reads AudioCapture's static state, not state held by the current capture instance.
        return AudioCapture.getState();
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    IOximeterCore oximeterCore;
    int errorCount = 0;
    boolean resultReady = false;
    private StringBuilder rawData = new StringBuilder();

    @Override
    public void onFrame(CircularBuffer<short[]> syncBuffer) {
        rawData.delete(0, rawData.length());
        for (int i = 0; i < syncBuffer.size(); i++) {
            short[] buffer = syncBuffer.get(i);
            for (int j = 0; j < buffer.length; j++) {
                rawData.append(buffer[j]);
            }
        }

        if (started && syncBuffer != null
                && callback != null) {
            callback.onSamples(syncBuffer);
        }
        if (started && syncBuffer != null
                && readCallback != null) {
            readCallback.onSamples(syncBuffer);
        }
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    private float amplitude = 1f;

    public void setAmplitude(float amplitude) {
        this.amplitude = amplitude;
    }

    public void setWriteData(short[] writeData) {
        // Stores a clone, so later edits to the caller's array do not change what WRITE_ID sends
        // or compares.
        this.writeData = writeData.clone();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private double smoothedValue = 0;
    private double windowSum = 0;
    private final static int WINDOW_SIZE = 3;
    private List<Double> residualWindow = new ArrayList<Double>();

    private List<Double> sampleBuffer = new ArrayList<Double>();
    private List<Double> sampleBackup = new ArrayList<Double>();
    private List<Double> sampleHistory = new ArrayList<Double>();
    private List<Double> sampleScratch = new ArrayList<Double>();

    private double baselineValue = 0;
    private double driftValue = 0;

    /**
     * smoothedValue moves 1/16 of the way toward each input: from 0, an input of 160 sets it to 10
     * and gives a residual of 150. Residuals fill a three-entry window, and the first two calls
     * return 0. From the third call on, each call adds the three window values to windowSum, drops
     * the oldest entry and returns windowSum / 3.
     */
    private double filterResidual(double nextVal) {

        double residual = 0;
        smoothedValue = smoothedValue + (nextVal - smoothedValue) / 16;
        residual = nextVal - smoothedValue;

        residualWindow.add(residual);

        if (residualWindow.size() == WINDOW_SIZE) {
            for (Double value : residualWindow) {
                windowSum += value;
            }
            residualWindow.remove(0);
            return windowSum / WINDOW_SIZE;
        }
        return 0d;
    }

    private void resetFilter() {
        // Called from stopCommunication so each session's filter starts from zero.
        windowSum = 0;
        residualWindow.clear();
        smoothedValue = 0;
    }

    /**
     * Static, so shared by every instance. ReadIdCallback raises it once per READ_ID frame, and
     * stopCommunication resets it.
     */
    public static int readCount = 0;

    /**
     * Made once by startReadId and kept, so it is fed every frame alongside callback.
     */
    private BufferListener readCallback;

    /**
     * 收缩压估算，A为预测收缩压，B为PWTT，C为年龄：
     * 无年龄或性别 A=-0.466B+207.678；C<=35 性别1 A=-0.33B+176.464，性别2 A=-0.206B+144.133；
     * C=36~40 A=-0.201B+147.714；C=41~50 A=-0.263B+156.968；C>50 A=-1.281B+335.742
     *
     * @param age 年龄，0表示未知
     * @param sex 性别，0表示未知
     * @param pwtt PWTT
     * @return 预测收缩压，pwtt为0时返回0
     */
    public double estimateBpHigh(int age, int sex, double pwtt) {
        if (pwtt == 0) {
            return 0;
        }
        double result = 0;
        // If either value is unknown, the general formula is used; otherwise the result goes by
        // age band.
        if (age == 0 || sex == 0) {
            Log.w("", "jdoe--calculatorBPHigh--no age or sex");
            result = -0.466 * pwtt + 207.678;
            Log.w("", "jdoe:-0.466 * pwtt + 207.678=" + result);
        } else {
            Log.w("", "jdoe--calculatorBPHigh--use age and sex to calculate");
            // Negative ages also fall into this band. For an age up to 35 with a sex other than 1
            // or 2, neither branch runs and 0 is returned.
            if (age <= 35) {
                if (sex == 1) {
                    result = -0.33 * pwtt + 176.464;
                    Log.w("", "jdoe:-0.33 * pwtt + 176.464=" + result);
                } else if (sex == 2) {
                    result = -0.206 * pwtt + 144.133;
                    Log.w("", "jdoe:-0.206 * pwtt + 144.133=" + result);
                }
            } else if (age > 35 && age <= 40) {
                result = -0.201 * pwtt + 147.714;
                Log.w("", "jdoe:-0.201 * pwtt + 147.714=" + result);
            } else if (age > 40 && age <= 50) {
                // Example: age 45, sex 1, pwtt 200 gives -0.263 × 200 + 156.968 = 104.368.
                result = -0.263 * pwtt + 156.968;
                Log.w("", "jdoe:-0.263 * pwtt + 156.968=" + result);
            } else {
                result = -1.281 * pwtt + 335.742;
                Log.w("", "jdoe:-1.281 * pwtt + 335.742=" + result);
            }
        }
        return result;

    }

    /** 返回 0.56908×u5+5.39439，输入为0时返回0 */
    public double estimateSecondary(double u5) {
        if (u5 == 0) {
            return 0;
        }
        // Example: u5 = 10 gives 5.6908 + 5.39439 = 11.08519.
        return 0.56908 * u5 + 5.39439;
    }

	@Override
	public void onValue(int n) {
		// Logs the value and forwards it unchanged to listener when one is set.
		Log.i(TAG, "onAudioInitialFinished result = " + n);
        if (listener != null) {
			listener.onValue(n);
		}
	}
}
