/*
 * Stand-in for the JDK-internal sun.misc.BASE64Decoder, which current JDKs and Android lack.
 * Only the member the project calls (crypto/DesCrypto, net/StringCompressor); hands on to java.util.Base64.
 */
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    /** Decodes standard Base64, skipping line breaks and other whitespace. */
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getDecoder().decode(text.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
