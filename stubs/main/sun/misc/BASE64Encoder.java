/*
 * Stand-in for the JDK-internal sun.misc.BASE64Encoder, which current JDKs and Android lack.
 * Only the member the project calls (crypto/DesCrypto, net/StringCompressor); hands on to java.util.Base64.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {

    /** Standard alphabet with a line break after every 76 characters. */
    public String encode(byte[] data) {
        String plain = Base64.getEncoder().encodeToString(data);
        StringBuilder out = new StringBuilder(plain.length() + plain.length() / 76);
        for (int i = 0; i < plain.length(); i += 76) {
            if (i > 0) {
                // Always '\n', unlike the JDK class, which uses the platform line separator.
                out.append('\n');
            }
            out.append(plain, i, Math.min(plain.length(), i + 76));
        }
        return out.toString();
    }
}
