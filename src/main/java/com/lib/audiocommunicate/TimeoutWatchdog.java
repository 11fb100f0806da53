/*
 * While the CommunicationManager stays in the TEST command state and no result has arrived, checks
 * once a second and sets resultReceived once timeoutMillis has been exceeded.
 */
package com.lib.audiocommunicate;

import android.util.Log;

//在TEST状态下等待结果，超过时间限制后将resultReceived置为true
class TimeoutWatchdog extends Thread {

    final CommunicationManager engine;
    private final long timeoutMillis;

    //构造函数
    TimeoutWatchdog(CommunicationManager engine, long timeoutMillis) {
        this.engine = engine;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        int seconds = 0;
        //每隔1s检测一次是否已收到结果
        while (Command.TEST == engine.state) {
            if (!engine.resultReceived ) {
                // With timeoutMillis 3000, the flag is set on the check where seconds is 4, after
                // about four seconds of sleeping.
                if (seconds * 1000 > timeoutMillis) {
                    engine.resultReceived = true;
                    break;
                }
                seconds++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e(CommunicationManager.TAG, e.toString());
                }
            }
            else {
                break;
            }
        }
    }
}
