package com.mimeren.qmjkcloud.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes text files; writeAsync writes on a FileWriteThread, which calls the write listener 3 s
 * after the write.
 */
class FileRecorder {

    static WriteListener writeListener;

    interface WriteListener {
        void onWriteDone();
    }

    static void writeFile(File file, String content) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Written as UTF-8 whatever the platform default, replacing any existing file content.
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    static void writeAsync(File file, String content, WriteListener listener) {
        writeListener = listener;
        new FileWriteThread(file, content).start();
    }
}
