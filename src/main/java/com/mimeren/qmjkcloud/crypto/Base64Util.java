/*
 * Encodes bytes to text and back with a Base64-style scheme over its own 64-character table.
 * encode packs each 3 bytes into four 6-bit table indexes and pads with "=", while decode reverses
 * this through a character-to-index map built lazily from the same table. Both directions must
 * share ALPHABET's exact order, so reordering it breaks any text already encoded.
 */
package com.mimeren.qmjkcloud.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Base64编码/解码
 * 
 */
public class Base64Util {
	private static final char[] ALPHABET = "ghijk67stuJKLM89rvwxyzAlmnOUV+/abcdefPQRSTopqCDEFG012345BHINWXYZ"
			.toCharArray();

	public static String encode(byte[] data) {
		int start = 0;
		int len = data.length;
		StringBuffer buf = new StringBuffer(data.length * 3 / 2);

		int end = len - 3;
		int i = start;
		int n = 0;

		while (i <= end) {
			// Masking with 0x0ff stops sign extension: byte -1 would otherwise become 0xFFFFFFFF
			// and spill into the higher 6-bit groups.
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 0x0ff) << 8)
					| (((int) data[i + 2]) & 0x0ff);

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append(ALPHABET[(d >> 6) & 63]);
			buf.append(ALPHABET[d & 63]);

			i += 3;

			// n counts groups since the last space, so a space follows every 15th group (45 bytes,
			// 60 chars); decodeTo skips such whitespace.
			if (n++ >= 14) {
				n = 0;
				buf.append(" ");
			}
		}

		// Tail handling: 5 bytes leave i=3=len-2, giving three chars plus "="; 4 bytes leave
		// i=3=len-1, giving two chars plus "=="; empty input matches neither and returns "".
		if (i == start + len - 2) {
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 255) << 8);

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append(ALPHABET[(d >> 6) & 63]);
			buf.append("=");
		} else if (i == start + len - 1) {
			int d = (((int) data[i]) & 0x0ff) << 16;

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append("==");
		}

		return buf.toString();
	}

	private static HashMap<Character, Integer> CHAR_INDEX = new HashMap<Character, Integer>();

	public static byte[] decode(String text) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		try {
			decodeTo(text, bao);
		} catch (IOException e) {
			// The IOException is rethrown unchecked without being attached as the cause.
			throw new RuntimeException();
		}
		byte[] result = bao.toByteArray();
		try {
			bao.close();
			bao = null;
		} catch (IOException e) {
			System.err.println("Error while decoding BASE64: " + e.toString());
		}
		return result;
	}

	private static void decodeTo(String s, OutputStream out) throws IOException {
		int i = 0;

		int len = s.length();

		while (true) {
			// Whitespace is skipped only before a 4-char group, so the text must hold whole
			// groups; a shorter tail makes charAt throw.
			while (i < len && s.charAt(i) <= ' ')
				i++;

			if (i == len)
				break;

			int tri = (indexOf(s.charAt(i)) << 18)
					+ (indexOf(s.charAt(i + 1)) << 12)
					+ (indexOf(s.charAt(i + 2)) << 6)
					+ (indexOf(s.charAt(i + 3)));

			out.write((tri >> 16) & 255);

			// indexOf maps '=' to 0, so padded positions add nothing; a third-char '=' yields one
			// byte, a fourth-char '=' two, and decoding stops there even if more text follows.
			if (s.charAt(i + 2) == '=')
				break;

			out.write((tri >> 8) & 255);

			if (s.charAt(i + 3) == '=')
				break;

			out.write(tri & 255);

			i += 4;
		}
	}

	private static int indexOf(char ch) {
		// The map is filled on first use; any char outside the table other than '=' throws.
		if (CHAR_INDEX.size() == 0) {
			for (int i = 0; i < 64; i++) {
				Character c = ALPHABET[i];
				CHAR_INDEX.put(c, i);
			}
		}
		if (CHAR_INDEX.containsKey(ch)) {
			return CHAR_INDEX.get(ch);
		} else {
			if (ch == '=') {
				return 0;
			}
		}

		throw new RuntimeException("unexpected code: " + ch);
	}
}
