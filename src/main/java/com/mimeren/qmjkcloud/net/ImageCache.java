/*
 * Stores bitmaps as JPEG files in an app cache directory, reads them back and clears that
 * directory. It also writes two-channel signal samples to text files and hands them to UploadTask
 * on a new thread. The Context constructor picks cacheDir once and sets the shared internalRoot,
 * while getCacheDirectory builds a separate path from the static roots plus CACHE_DIR. The static
 * helpers read an asset into a string and parse a one-number-per-line file into a double array.
 */
package com.mimeren.qmjkcloud.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.keys.PathConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Title:ImageCache
 * Description:
 * 图片缓存
 */
public class ImageCache
{
    private static String externalRoot = Environment.getExternalStorageDirectory().getPath();

    /**
     * Static, so each Context constructor call overwrites it for every instance; until one runs it
     * stays null.
     */
    private static String internalRoot = null;

    public ImageCache() {}

    /**
     * Picks the external root when storage is mounted, else internalRoot, then appends CACHE_DIR;
     * this path is independent of the cacheDir field used by the file methods.
     */
    public String getCacheDirectory() {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            return externalRoot + CACHE_DIR;
        } else {
            return internalRoot + CACHE_DIR;
        }
    }

    /**
     * Uses the app-specific external cache when storage reports mounted, otherwise the internal
     * cache; only this constructor sets cacheDir.
     */
    public ImageCache(Context context) {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cacheDir = context.getCacheDir().getAbsolutePath();
        }
        internalRoot = context.getCacheDir().getPath();
    }

    public void saveBitmap(String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File folder = new File(cacheDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(cacheDir + File.separator + fileName);
        try {
            // createNewFile returns false for an existing file without failing, and the stream
            // then truncates it, so saving under an existing name replaces the old image.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            // Checked I/O errors reach the caller as the original exception even though the method
            // declares no throws clause.
            throw sneakyThrow(e);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public Bitmap loadBitmap(String fileName) {
        return BitmapFactory.decodeFile(cacheDir + File.separator + fileName);
    }

    public boolean hasFile(String fileName) {
        File file = new File(cacheDir + File.separator + fileName);
        return file.exists();
    }

    /**
     * File.length returns 0 for a missing file, so a zero here does not tell an empty file from an
     * absent one.
     */
    public long getFileSize(String fileName) { return new File(cacheDir + File.separator + fileName).length(); }

    /**
     * 清空sd卡中照片缓存
     */
    public void clearCache() {
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            return;
        }
        // Only direct children are deleted; a subdirectory that is not empty fails to delete, and
        // then the final dir.delete fails too, leaving the directory in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
        dir.delete();
    }

    /**
     * 删除指定目录及其中的文件
     */
    public void deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
        dir.delete();
    }

    public void saveSignalData(List<double[]> dataList, Context context)
    {
        if (dataList == null) {
            return;
        }
        if (dataList.size() == 0) {
            return;
        }
        String filePath = PathConfig.PATH_CACHE_LOG;
        File dir = new File(filePath);
        if (!dir.exists()) {
            // mkdir creates only the last path element and fails if a parent is missing; in that
            // case mkdirs below builds the whole chain.
            dir.mkdir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String time = timestampPrefix();
        List<File> listFiles = new ArrayList<>();
        // k picks the channel: 1 writes column 0 to <stamp>_ir.txt, 2 writes column 1 to
        // <stamp>_red.txt, each with one value per CRLF-terminated line.
        for (int k = 1; k < 3; k++) {
            String fileName = time + channelName(k);
            fileName += ".txt";
            AppLog.log("fileName---" + fileName);
            File file = new File(dir.getPath() + "/" + fileName);
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                int total = dataList.size();
                for (int i = 0; i < total; i++) {
                    if (dataList.size() == 0) {
                        AppLog.log("datalist为空，收集脉搏波中断");
                        break;
                    }
                    // Null or empty sample arrays are skipped, so a file can have fewer lines than
                    // dataList has entries.
                    if (dataList.get(i) == null || dataList.get(i).length == 0) {
                        continue;
                    }
                    String str = "";
                    switch (k) {
                        case 1:
                            str = "" + dataList.get(i)[0] + "\r\n";
                            break;
                        case 2:
                            str = "" + dataList.get(i)[1] + "\r\n";
                            break;
                        default:
                            break;
                    }
                    fos.write(str.getBytes("UTF-8"));
                }
                fos.close();
                // A file joins the upload list only after it has been written and closed; a
                // channel that hits an IOException is logged and left out.
                listFiles.add(file);
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }
        if (listFiles.size() > 0) {
            uploadFiles(listFiles, context);
        }
    }

    public void uploadFiles(List<File> files, Context context) {
        // Returns at once; the upload, and any deletion of the files, happens on the new thread.
        new Thread(new UploadTask(this, files, context)).start();
    }

    private String timestampPrefix() {
        String time = dateFormat.format(new Date());
        return time + "_";
    }

    private String channelName(int channel) {
        String channelStr = "";
        switch (channel) {
            case 1:
                channelStr = "ir";
                break;
            case 2:
                channelStr = "red";
                break;
            default:
                break;
        }
        return channelStr;
    }

    /**
     * Reads the asset in 1024-byte chunks and decodes it with the platform default charset; any
     * I/O failure is printed and yields null.
     */
    public static String readAsset(Context context, String assetFile) {
        String result = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(assetFile);
            if (is != null) {
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                while (true) {
                    int length = is.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    out.write(buffer, 0, length);
                }
                is.close();
                out.close();
                result = new String(out.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static double[] readDoubles(File dataFile) {
        BufferedReader reader = null;
        List<Double> dataSet = new ArrayList<>();
        String readLine = null;
        try {
            reader = new BufferedReader(new FileReader(dataFile));
            while ((readLine = reader.readLine()) != null) {
                // BigDecimal accepts plain and exponent forms such as 1.0E-4, which is how
                // Double's string form can look; a blank or non-numeric line throws
                // NumberFormatException, which is not caught here.
                BigDecimal bd = new BigDecimal(readLine);
                double d = bd.doubleValue();
                dataSet.add(d);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {/*ignore close exception*/}
            }
        }
        // After an I/O error the values read so far are still returned; an empty file gives an
        // empty array.
        double[] values = new double[dataSet.size()];
        for (int k = 0, size = dataSet.size(); k < size; k++) {
            values[k] = dataSet.get(k);
        }
        AppLog.log("共读取" + dataSet.size() + "个数据");
        return values;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception is thrown unchanged; callers write
        // throw sneakyThrow(e), and no value is ever returned.
        throw (T) thrown;
    }

    protected static final String TAG = ImageCache.class.getSimpleName();

    private static final String CACHE_DIR = "/HeartRate/ImageCache";

    private String cacheDir;
    /**
     * "sss" formats seconds padded to three digits. Two calls in the same second produce
     * the same file names and overwrite each other.
     */
    private java.text.SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-sss");
}
