/*
 * Computes MD5 digests as lower-case hex strings, either of a byte array held in memory or of a
 * file read in chunks. Both methods return null instead of throwing when hashing fails, so callers
 * must check for null before comparing results.
 */
package com.mimeren.qmjkcloud.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private Md5Util() {
    }

    public static final String md5(byte[] buffer) {
        final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest mdInst = MessageDigest
                    .getInstance("MD5");
            mdInst
                    .update(buffer);
            byte[] md = mdInst
                    .digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;

            for (int i = 0; i < j; i++) {
                byte b = md[i];

                // b is sign-extended to an int before >>> 4, and the 0xf mask then keeps only the
                // high nibble. For example, byte 0xA7 gives 'a' and then '7'.
                str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[b & 0xf];
            }

            return new String(str);

        } catch (Exception ex) {
            // Any failure, including a null buffer, is returned as null.
            return null;
        }
    }

	public static String fileMd5(File file) {
		byte[] b=null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			MessageDigest md = MessageDigest.getInstance("md5");
			DigestInputStream inputStream = new DigestInputStream(fis, md);
			byte[] buffer = new byte[4096];
			while (inputStream.read(buffer) > 0) ;
			md = inputStream.getMessageDigest();
			b = md.digest();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// b is still null if the file could not be opened or read.
		if (b == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		String hex = null;
		int value;
		for (int i = 0; i < b.length; i++) {
			value = b[i] & 0xFF;
			hex = Integer.toHexString(value);
			// toHexString drops leading zeros, so 0x0F becomes f and is padded to 0f. This keeps
			// the result at 32 characters, the same form md5 produces.
			if (hex.length() < 2) {
				hex = '0' + hex;
			}
			sb.append(hex);
		}
		return sb.toString();
	}
}
