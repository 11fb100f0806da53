/*
 * Checks that DES encryption of a JSON request round-trips, including Chinese characters in one
 * field.
 */
package com.mimeren.qmjkcloud.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesCryptoTest {

    @Test
    public void encryptDecryptRoundTrip() throws Exception {
        // long enough for the Base64 text to be broken into 76-character lines
        String json = "{\"userId\":\"u1\",\"methodName\":\"login.do\",\"remark\":\"\u6d4b\u8bd5\","
                + "\"data\":\"0123456789012345678901234567890123456789\"}";
        String cipher = DesCrypto.encrypt(json);
        assertNotEquals(json, cipher);
        // Line breaks in the cipher text show that decrypt has to accept wrapped Base64.
        assertTrue(cipher.contains("\n"));
        assertEquals(json, DesCrypto.decrypt(cipher));
    }
}
