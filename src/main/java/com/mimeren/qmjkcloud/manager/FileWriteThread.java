/*
 * Writes the given content to the given file on its own thread through FileRecorder, pauses, then
 * notifies FileRecorder's shared writeListener; any exception is only printed, and the notice is
 * skipped if the write throws.
 */
package com.mimeren.qmjkcloud.manager;

import java.io.File;

class FileWriteThread extends Thread {
    private final File file;
    private final String content;

    FileWriteThread(File file, String content) {
        this.file = file;
        this.content = content;
    }

    @Override
    public void run() {
        try {
            FileRecorder.writeFile(file, content);
            Thread.sleep(3000); // 写入后等待3秒再通知
            FileRecorder.writeListener.onWriteDone();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
