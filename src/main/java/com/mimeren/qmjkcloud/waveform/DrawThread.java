/*
 * Background render loop for WaveformView. Each cycle moves samples that producers have queued
 * into the view's buffers, updates the value range and draws the buffers as connected line
 * segments, then sleeps 50 ms. It shares the view's queues (each locked on its own), buffers,
 * paints and holder. It draws nothing until SurfaceCallback has created the buffers and the
 * surface is valid. WaveformView.start creates and starts it, and stop calls destroy, which only
 * raises a flag checked once per cycle.
 */
package com.mimeren.qmjkcloud.waveform;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

public class DrawThread extends Thread {
    /**
     * Volatile, so a flag set from another thread is seen by the loop. The thread exits at the
     * next check, after at most the current frame and one 50 ms sleep.
     */
    private volatile boolean stopRequested = false;
    final WaveformView view;

    public DrawThread(WaveformView view) {
        super();
        this.view = view;
    }

    @Override
    public void destroy() {
        stopRequested = true;
    }

    /**
     * Moves queued samples into the buffers and redraws the waveform every 50 ms until destroyed.
     */
    @Override
    public void run() {
        super.run();
        while (!stopRequested) {
            // primaryBuffer stays null until surfaceCreated runs, so this guard holds drawing back
            // until the surface exists.
            if (view.primaryBuffer != null && view.holder.getSurface() != null && view.holder.getSurface().isValid()) {
                // Producers add under the same queue lock, so draining here never races an add.
                // Null polls are skipped.
                synchronized (view.primaryQueue) {
                    while (!view.primaryQueue.isEmpty()) {
                        Double value = view.primaryQueue.poll();
                        if (value != null) {
                            view.primaryBuffer.add(value);
                        }
                    }
                }
                synchronized (view.secondaryQueue) {
                    while (!view.secondaryQueue.isEmpty()) {
                        Double value = view.secondaryQueue.poll();
                        if (value != null) {
                            view.secondaryBuffer.add(value);
                        }
                    }
                }

                // A zero-sized view returns from run, which ends this thread; start must be called
                // again before anything is drawn.
                if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                    return;
                }
                synchronized (view.holder) {
                    Canvas canvas = view.holder.lockCanvas(new Rect(0, 0, view.getWidth(), view.getHeight()));

                    // Each segment takes four floats (x0, y0, x1, y1), and n samples yield n-1
                    // segments. For example, 300 samples give 299 segments.
                    float[] lines = new float[view.primaryBuffer.size() * 4];
                    float[] lines2 = new float[view.secondaryBuffer.size() * 4];
                    if (canvas != null) {
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        if (view.dualChannel) {
                            // The range must be updated before toPixelY, which scales against the
                            // view's min and max. In dual mode both buffers share one range, so
                            // the two traces use the same scale.
                            view.updateRangeDual();
                            for (int index = 0; index < view.secondaryBuffer.size() - 1; index++) {
                                // X is the sample index, one pixel per sample, matching buffers
                                // sized to the view width.
                                lines2[index * 4 + 0] = index;
                                lines2[index * 4 + 1] = view.toPixelY(view.secondaryBuffer.get(index));
                                lines2[index * 4 + 2] = index + 1;
                                lines2[index * 4 + 3] = view.toPixelY(view.secondaryBuffer.get(index + 1));
                            }
                        } else {
                            view.updateRange();
                        }
                        for (int index = 0; index < view.primaryBuffer.size() - 1; index++) {
                            lines[index * 4 + 0] = index;
                            lines[index * 4 + 1] = view.toPixelY(view.primaryBuffer.get(index));
                            lines[index * 4 + 2] = index + 1;
                            lines[index * 4 + 3] = view.toPixelY(view.primaryBuffer.get(index + 1));
                        }
                        canvas.drawLines(lines, view.linePaint);
                        canvas.drawLines(lines2, view.secondaryPaint);
                        // The surface can become invalid between lock and post; the canvas is
                        // unlocked all the same, and the holder's error for the lost surface is
                        // dropped.
                        try {
                            view.holder.unlockCanvasAndPost(canvas);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            try {
                // The 50 ms sleep caps the loop at about 20 redraws per second. An interrupt is
                // only logged and the loop continues.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
