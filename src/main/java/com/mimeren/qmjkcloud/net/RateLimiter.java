/*
 * Reports whether less than a given interval has passed since the last accepted call; all four
 * checks share one lastTime, so an accepted call to any of them restarts the window for all.
 * getInstance creates the single instance lazily without locking.
 */
package com.mimeren.qmjkcloud.net;

/**
 * Title:RateLimiter
 * Description:
 * 速率限制
 */
public class RateLimiter {

    public static RateLimiter getInstance() {
        if (mRateLimiter == null) {
            mRateLimiter = new RateLimiter();
        }
        return mRateLimiter;
    }

    public boolean isWithin100ms() {
        long curTime = System.currentTimeMillis();
        long elapsed = curTime - lastTime;
        // A true result leaves lastTime unchanged, and lastTime starts at 0, so the first call is
        // accepted. Example: accepted at t, isWithin500ms at t+300 returns true, and at t+600 it
        // returns false and moves lastTime.
        if (elapsed < 100) {
            return true;
        }
        lastTime = curTime;
        return false;
    }

    public boolean isWithin500ms() {
        long curTime = System.currentTimeMillis();
        long elapsed = curTime - lastTime;
        if (elapsed < 500) {
            return true;
        }
        lastTime = curTime;
        return false;
    }

    public boolean isWithin2000ms() {
        long curTime = System.currentTimeMillis();
        long elapsed = curTime - lastTime;
        if (elapsed < 2000) {
            return true;
        }
        lastTime = curTime;
        return false;
    }

    public boolean isWithin1000ms() {
        long curTime = System.currentTimeMillis();
        long elapsed = curTime - lastTime;
        if (elapsed < 1000) {
            return true;
        }
        lastTime = curTime;
        return false;
    }

    private static RateLimiter mRateLimiter;
    private long lastTime;
}
