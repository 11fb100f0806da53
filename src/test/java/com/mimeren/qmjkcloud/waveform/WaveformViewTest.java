/*
 * Runs WaveformView's drawing thread under Robolectric by shadowing SurfaceView with a holder
 * whose Surface is valid. createdView lays the view out and fires the surfaceCreated callbacks by
 * hand. The first test queues samples, waits until the drawing thread has emptied both queues, and
 * then checks the buffers and the value-to-row mapping. The second test releases the surface
 * during a frame and checks that the canvas lock is let go. waitDrained locks the queues primary
 * first, then secondary.
 */
package com.mimeren.qmjkcloud.waveform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaveformViewTest.ValidSurfaceView.class)
public class WaveformViewTest {

    /** Robolectric's SurfaceView holder has no surface; this one has a valid one, so DrawThread runs. */
    @Implements(SurfaceView.class)
    public static class ValidSurfaceView extends ShadowSurfaceView {
        /**
         * One holder per shadow, so every getHolder call returns the same object the tests cast
         * and adjust.
         */
        private final Holder holder = new Holder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        public static class Holder extends FakeSurfaceHolder {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            /**
             * volatile because the drawing thread writes these and the test thread reads them.
             */
            volatile boolean loseOnLock, locked;

            @Override
            public Surface getSurface() {
                return surface;
            }

            /** With loseOnLock, the surface is released once a frame has locked it (the screen is left). */
            @Override
            public Canvas lockCanvas(Rect dirty) {
                // Without loseOnLock, no canvas is returned, so frames draw nothing and only the
                // buffers change.
                if (!loseOnLock) return null;
                Canvas canvas = surface.lockCanvas(dirty);
                locked = true;
                // Released while the canvas is still locked, so the matching unlock runs against a
                // released surface.
                surface.release();
                return canvas;
            }

            /** As SurfaceView's holder: the lock is released, then the lost surface throws. */
            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                // Cleared before the unlock call, so the flag is already false even if that call
                // fails.
                locked = false;
                if (canvas != null) surface.unlockCanvasAndPost(canvas);
            }
        }
    }

    private static WaveformView createdView(int width, int height) {
        WaveformView view = new WaveformView(RuntimeEnvironment.getApplication());
        // The width sets the buffer length: 10 here gives primaryBuffer 10 slots.
        view.layout(0, 0, width, height);
        ValidSurfaceView.Holder holder = (ValidSurfaceView.Holder) view.getHolder();
        // Robolectric never creates the surface itself, so the callbacks are fired by hand.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        return view;
    }

    /**
     * Returns silently after 3 s; callers check the queues themselves afterwards.
     */
    private static void waitDrained(WaveformView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            synchronized (view.primaryQueue) {
                synchronized (view.secondaryQueue) {
                    if (view.primaryQueue.isEmpty() && view.secondaryQueue.isEmpty()) {
                        return;
                    }
                }
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void queuedSamplesReachBuffersAndMapToRows() throws Exception {
        WaveformView view = createdView(10, 100);
        assertEquals(10, view.primaryBuffer.size());
        view.start();
        try {
            // One sample on the primary channel only, then two pairs: (40, 7) and (30, 9).
            view.addPrimarySample(20);
            view.addSamples(40, 7);
            view.addSamples(30, 9);
            waitDrained(view);
        } finally {
            view.stop();
        }
        // Checked after stop, so the drawing thread can no longer change the buffers.
        assertTrue(view.primaryQueue.isEmpty());
        // newest samples at the end, zero padding before them
        assertEquals(30, view.primaryBuffer.get(9), 0);
        assertEquals(40, view.primaryBuffer.get(8), 0);
        assertEquals(20, view.primaryBuffer.get(7), 0);
        assertEquals(0, view.primaryBuffer.get(6), 0);
        assertEquals(9, view.secondaryBuffer.get(9), 0);
        assertEquals(7, view.secondaryBuffer.get(8), 0);

        // range 20..40: the zero padding does not widen it
        view.updateRange();
        // With height 100 the range 20..40 maps to rows 3..97; 30 is halfway, so 3 + 47 = 50. The
        // zero, below the range, also maps to the middle row 50.
        assertEquals(3, view.toPixelY(40));
        assertEquals(97, view.toPixelY(20));
        assertEquals(50, view.toPixelY(30));
        assertEquals(50, view.toPixelY(0));

        // dual range spans both channels: 7..40
        view.setDualChannel(true);
        view.updateRangeDual();
        // With both channels, 7 now maps to the bottom row and 40 still maps to the top.
        assertEquals(97, view.toPixelY(7));
        assertEquals(3, view.toPixelY(40));
    }

    @Test
    public void canvasIsUnlockedWhenTheSurfaceIsLostDuringAFrame() throws Exception {
        WaveformView view = createdView(10, 100);
        ValidSurfaceView.Holder holder = (ValidSurfaceView.Holder) view.getHolder();
        // The surface is lost at the first frame's lock.
        holder.loseOnLock = true;
        view.start();
        long end = System.currentTimeMillis() + 3000;
        while (holder.getSurface().isValid() && System.currentTimeMillis() < end) Thread.sleep(20);
        // Gives the drawing thread time to finish the frame it was in when the surface went away.
        Thread.sleep(200);
        view.stop();
        assertFalse(holder.getSurface().isValid());
        // The lock taken in that frame has been released.
        assertFalse(holder.locked);
    }
}
