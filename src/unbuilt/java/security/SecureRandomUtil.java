/*
 * Fills a byte array of the requested size from a new SecureRandom, and generateRandomString
 * passes those bytes to DialogHost.encodeBytes. Any exception, such as a negative size, is passed
 * to DialogHost.log, and an empty array is returned instead of the exception reaching the caller.
 */
package security;

import common.DialogHost;
import common.LogMessages;

import java.security.SecureRandom;

public class SecureRandomUtil {

    // Generate secure random byte array
    public static byte[] generateRandomBytes(int size) {
        try {
            SecureRandom secureRandom = new SecureRandom();
            byte[] randomBytes = new byte[size];
            secureRandom.nextBytes(randomBytes);
            return randomBytes;
        } catch (Exception e) {
            DialogHost.log("EncryptUtil", LogMessages.newBuilder("generate secure random error")
                    .append(e.getMessage())
                    .toString());
        }
        return new byte[]{};
    }

    // Generate secure random string
    public static String generateRandomString(int size) {
        // When generation fails, encodeBytes receives an empty array.
        byte[] bytes = generateRandomBytes(size);
        return DialogHost.encodeBytes(bytes);
    }

}
