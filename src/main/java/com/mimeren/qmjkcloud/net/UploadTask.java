/*
 * Runs one upload of a batch of files through HttpUtil.uploadFiles, off the calling thread. The
 * local files are deleted only when the call returns the string 200; on any other result they stay
 * on disk. Client-protocol and I/O errors are only logged.
 */
package com.mimeren.qmjkcloud.net;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

class UploadTask implements Runnable
{
    UploadTask(ImageCache imageCache, List files, Context context) {
        this.owner = imageCache;
        this.files = files;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String uploadRes = HttpUtil.uploadFiles(files, "uploadFileV2.do", "3", context);
            if (uploadRes.equals("200")) {
                // The raw List is cast back to File elements here; ImageCache passes a List<File>.
                for (File file : (List<File>)files) {
                    file.delete();
                }
            }
        } catch (ClientProtocolException clientPEx) {
            Log.e(ImageCache.TAG, clientPEx.toString());
        } catch (IOException ioex) {
            Log.e(ImageCache.TAG, ioex.toString());
        }
    }

    final ImageCache owner;
    private final List files;
    private final Context context;
}
