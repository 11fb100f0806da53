/*
 * Turns text into a Base64 string of compressed bytes and back, with one pair of methods for GZIP
 * and one for a ZIP archive holding a single entry. Each compress method's output is meant for its
 * matching decompress method. Compressing runs text to bytes, then compression, then Base64, and
 * decompressing undoes those steps in reverse order. Every method returns null for null or empty
 * input, and also when an IOException is caught and printed.
 */
package com.mimeren.qmjkcloud.net;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class StringCompressor {

    //压缩
    public static String compressGzip(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gout = new GZIPOutputStream(out);
            // getBytes() with no argument encodes with the platform default charset.
            gout.write(text.getBytes());
            // Closing the GZIP stream before reading the buffer is required, because close writes
            // the GZIP trailer (CRC and length); without it the bytes would end early and
            // decompressGzip could not finish reading them.
            gout.close();

            byte[] encodeText = out.toByteArray();
            out.flush();
            out.close();
            BASE64Encoder encoder = new BASE64Encoder();
            return encoder.encode(encodeText);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  null;
    }


    //解压缩
    public static String decompressGzip(String compressedStr) {
        if (TextUtils.isEmpty(compressedStr)) {
            return null;
        }

        try {
            BASE64Decoder decoder = new BASE64Decoder();
            // Reverses the Base64 step of compressGzip, giving back the raw GZIP bytes.
            byte[] decodedBytes = decoder.decodeBuffer(compressedStr);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ByteArrayInputStream bin = new ByteArrayInputStream(decodedBytes);
            GZIPInputStream gin = new GZIPInputStream(bin);
            byte[] buffer = new byte[1024];
            int offset = 0;
            // Copies the inflated data in chunks of up to 1024 bytes; read returns -1 at the end
            // of the stream, which ends the loop.
            while ((offset = gin.read(buffer, 0, buffer.length)) > 0) {
                bos.write(buffer, 0, offset);
            }

            gin.close();
            bin.close();
            bos.close();
            // Closing a ByteArrayOutputStream has no effect on its contents, so they can still be
            // read here; the bytes are decoded with the platform default charset.
            return bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    //zip压缩
     public static String compressZip(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream gout = new ZipOutputStream(out);
            // The archive holds exactly one entry, named "0"; decompressZip reads only the first
            // entry, so the name itself is never checked.
            gout.putNextEntry(new ZipEntry("0"));
            gout.write(text.getBytes());
            gout.closeEntry();
            // close writes the archive's central directory, so the buffer is only complete after
            // this call.
            gout.close();
            byte[] encodeText = out.toByteArray();
            out.flush();
            out.close();
            BASE64Encoder encoder = new BASE64Encoder();
            return encoder.encode(encodeText);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  null;
    }


    //zip解压缩
    public static String decompressZip(String compressedStr) {
        if (TextUtils.isEmpty(compressedStr)) {
            return null;
        }

        try {
            BASE64Decoder decoder = new BASE64Decoder();
            byte[] decodedBytes = decoder.decodeBuffer(compressedStr);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ByteArrayInputStream bin = new ByteArrayInputStream(decodedBytes);
            ZipInputStream gin = new ZipInputStream(bin);
            // Moves the stream to the start of the first entry's data; the read loop below then
            // returns only that entry's bytes and stops at its end.
            gin.getNextEntry();//获取第一个实体数据
            byte[] buffer = new byte[1024];
            int offset = 0;
            while ((offset = gin.read(buffer, 0, buffer.length)) > 0) {
                bos.write(buffer, 0, offset);
            }

            gin.close();
            bin.close();
            bos.close();
            // Unlike decompressGzip, the bytes are decoded explicitly as UTF-8.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
