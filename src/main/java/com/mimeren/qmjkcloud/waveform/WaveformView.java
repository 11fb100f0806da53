/*
 * SurfaceView that plots one or two streams of doubles as line traces. Producers call the add
 * methods from any thread to queue samples. DrawThread drains the queues into width-sized buffers
 * set up by SurfaceCallback, recomputes min and max, and maps each value to a pixel row through
 * toPixelY. start and stop control the drawing thread, and setDualChannel chooses whether the
 * range and drawing cover both traces.
 */
package com.mimeren.qmjkcloud.waveform;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lib.audiocommunicate.buffer.DoubleRingBuffer;

import java.util.LinkedList;
import java.util.Queue;

public class WaveformView extends SurfaceView {
    /**
     * Filled by producer threads and drained by DrawThread; every access locks the queue object
     * itself.
     */
    Queue<Double> primaryQueue = new LinkedList<>();

    Queue<Double> secondaryQueue = new LinkedList<>();

    /**
     * Read by DrawThread each frame without locking.
     */
    boolean dualChannel = false;

    public void setDualChannel(boolean dualChannel) {
        this.dualChannel = dualChannel;
    }

    DoubleRingBuffer primaryBuffer;
    DoubleRingBuffer secondaryBuffer;



    private static final int MAX_POINTS = 50;
    Paint linePaint, secondaryPaint;

    private double maxValue;
    private double minValue;
    static final int PADDING = 3;

    /**
     * Zero entries are skipped so the zero fill does not stretch the range, and a zero seed at
     * index 0 is replaced by the first non-zero value. Example: [0, 0, 5, 3, 8] gives max 8 and
     * min 3.
     */
    final synchronized void updateRange() {
        maxValue = primaryBuffer.get(0);
        minValue = primaryBuffer.get(0);
        for (int index = 1; index < primaryBuffer.size(); index++) {
            if (0 != primaryBuffer.get(index) && (maxValue == 0 || maxValue < primaryBuffer.get(index))) {
                maxValue = primaryBuffer.get(index);
            }
            if (0 != primaryBuffer.get(index) && (minValue == 0 || minValue > primaryBuffer.get(index))) {
                minValue = primaryBuffer.get(index);
            }
        }
    }

    /**
     * Applies the same rule to the per-index larger and smaller of the two buffers. It reads
     * secondaryBuffer at every primary index, and SurfaceCallback gives both buffers the view
     * width.
     */
    final synchronized void updateRangeDual() {
        maxValue = Math.max(primaryBuffer.get(0), secondaryBuffer.get(0));
        minValue = Math.min(primaryBuffer.get(0), secondaryBuffer.get(0));
        for (int index = 1; index < primaryBuffer.size(); index++) {
            double max = Math.max(primaryBuffer.get(index), secondaryBuffer.get(index));
            double min = Math.min(primaryBuffer.get(index), secondaryBuffer.get(index));
            if (0 != max && (maxValue == 0 || maxValue < max)) {
                maxValue = max;
            }
            if (0 != min && (minValue == 0 || minValue > min)) {
                minValue = min;
            }
        }
    }

    /**
     * Values within 1e-5 of zero, or any value when the range is flat, go to mid-height. Other
     * values map linearly, with min at the bottom and max at the top, inside PADDING. Example with
     * height 206, min 10 and max 20: 15 maps to 200*0.5+3 = 103, 20 to 3 and 10 to 203. The result
     * is clamped to 0..height.
     */
    final int toPixelY(double value) {
        int y = 0;
        if (Math.abs(value - 0) < 1e-5) {
            y = getHeight() / 2;
        } else if (maxValue - minValue <= 0) {
            y = getHeight() / 2;
        } else {
            y = Math.max((int) ((getHeight() - PADDING * 2) * (1.0 - (value - minValue) / (maxValue - minValue))) + PADDING, 0);
            y = Math.min(getHeight(), y);
        }
        return y;
    }

    final static String TAG = WaveformView.class.getName();

    SurfaceHolder holder;

    private DrawThread drawThread;

    /**
     * The previous thread is only flagged to stop, so it may finish its current cycle while the
     * new one starts.
     */
    public void start() {
        if (drawThread != null) {
            drawThread.destroy();
        }
        drawThread = new DrawThread(this);
        drawThread.start();
    }

    public void stop() {
        if(drawThread != null){
            drawThread.destroy();
        }
        drawThread = null;
    }


    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WaveformView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        Log.d(TAG, "init");
        linePaint = new Paint();
        secondaryPaint = new Paint();
        linePaint.setColor(Color.parseColor("#43beb9"));
        linePaint.setStrokeWidth(3);
        // secondaryPaint gets no colour, so it keeps Paint's default black.
        secondaryPaint.setStrokeWidth(3);
        holder = getHolder();
        // The surface sits above the window in a transparent format, so DrawThread's CLEAR fill
        // leaves only the traces visible.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(new SurfaceCallback(this));
    }

    public void addPrimarySample(double val) {
        synchronized (primaryQueue) {
            primaryQueue.add(val);
        }
    }

    public void addSecondarySample(double val) {
        synchronized (secondaryQueue) {
            secondaryQueue.add(val);
        }
    }

    /**
     * Each value is added under its own queue's lock, one after the other.
     */
    public void addSamples(double val, double val2) {
        synchronized (primaryQueue) {
            primaryQueue.add(val);
        }
        synchronized (secondaryQueue) {
            secondaryQueue.add(val2);
        }
    }

}
