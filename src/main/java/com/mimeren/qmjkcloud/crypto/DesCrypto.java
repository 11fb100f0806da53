/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using one shared static
 * key and IV, and carries the ciphertext as text through the JDK's sun.misc Base64 codec rather
 * than Base64Util. encrypt and decrypt must use identical KEY and IV, or decryption fails or
 * yields garbage.
 */
package com.mimeren.qmjkcloud.crypto;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class DesCrypto {
	private static String KEY = "changeme";
	private static byte[] IV = new byte[]{1,2,3,4,5,6,7,8};
	private static final boolean ENABLED = true;

	/**
	 * 加密方法
	 * 
	 * @param src
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String encrypt(String src)throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		IvParameterSpec iv = new IvParameterSpec(IV);
		// The key bytes come from KEY in the platform default charset; DES takes an 8-byte key.
		SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
		// PKCS5 padding always adds 1 to 8 bytes, so a 5-byte input gives 8 ciphertext bytes and
		// an 8-byte input gives 16, which Base64 turns into 24 chars.
		byte[] encrypted = cipher.doFinal(src.getBytes("utf-8"));
		return new BASE64Encoder().encode(encrypted);
	}

	/**
	 * 解密方法
	 * 
	 * @param encoded
	 * @return
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String decrypt(String encoded) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Decoding comes before decryption, the reverse of encrypt; a ciphertext length that is
		// not a multiple of 8 throws IllegalBlockSizeException, and a wrong key or IV usually ends
		// in BadPaddingException.
		byte[] encrypted =  new BASE64Decoder().decodeBuffer(encoded);
		IvParameterSpec iv = new IvParameterSpec(IV);
		SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
		byte[] decrypted = cipher.doFinal(encrypted);
		return new String(decrypted,"utf-8");
	}

}
