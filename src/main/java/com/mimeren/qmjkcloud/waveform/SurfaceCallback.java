/*
 * Surface lifecycle handler for WaveformView. On creation it allocates both sample buffers at the
 * view's width, fills them with zeros and paints a single centre line as the baseline. The other
 * two callbacks only log. Because DrawThread waits for primaryBuffer, this creation step is what
 * lets drawing begin.
 */
package com.mimeren.qmjkcloud.waveform;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lib.audiocommunicate.buffer.DoubleRingBuffer;

class SurfaceCallback implements SurfaceHolder.Callback {
    final WaveformView waveform;

    SurfaceCallback(WaveformView waveform) {
        this.waveform = waveform;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(WaveformView.TAG, "surfaceDestroyed");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(WaveformView.TAG, "surfaceCreated");

        int left = waveform.getLeft();
        int right = waveform.getRight();
        int top = waveform.getTop();
        int bottom = waveform.getBottom();
        //初始化buffer
        waveform.primaryBuffer = new DoubleRingBuffer(waveform.getWidth());
        // Both buffers are replaced on every creation, dropping earlier samples. The zero fill
        // matches toPixelY mapping 0 to mid-height, so the first frames stay flat.
        waveform.secondaryBuffer = new DoubleRingBuffer(waveform.getWidth());
        for (int i = 0; i < waveform.getWidth(); i++) {
            waveform.primaryBuffer.add(0);
            waveform.secondaryBuffer.add(0);
        }

        Canvas canvas;

        try {
            // The rect covers the view's own size. If the lock fails, the method returns with the
            // buffers already set.
            canvas = holder.lockCanvas(new Rect(0, 0, right - left, bottom - top));

        } catch (Exception e) {
            return;
        }
        if (canvas != null) {
            canvas.drawLine(WaveformView.PADDING, waveform.getHeight() / 2, waveform.getWidth() - WaveformView.PADDING, waveform.getHeight() / 2, waveform.linePaint);
            Log.d(WaveformView.TAG, "invalidate");
        }
        try {
            // An unlock failure also returns without further logging.
            holder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            return;
        }
        Log.d(WaveformView.TAG, "invalidate");


    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(WaveformView.TAG, "surfaceChanged format:" + format + " width:" + width + " height:" + height);
    }
}
