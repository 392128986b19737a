/*
 * Hashes strings and decrypts AES data. md5Hex hex-encodes an MD5 digest of a string. aesDecrypt
 * derives its AES key by MD5-hashing the UTF-8 key string, then decrypts in CBC mode with the
 * shared fixed IV. Both paths hash through digestBytes, which rethrows any digest error as an
 * unchecked exception.
 */
package org.zennolix;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * Sixteen bytes, matching the AES block size that CBC mode requires for its IV.
     */
    private static final IvParameterSpec IV = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static final String md5Hex(String key) {
        // getBytes() without a charset uses the platform default charset, while aesDecrypt hashes
        // its key as UTF-8.
        byte[] digest = digestBytes("MD5", key.getBytes());
        return toHex(digest);
    }

    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }

        char[] hex = new char[data.length * 2];

        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so the high nibble 15
            // and the low nibble 15 produce "ff".
            int value = data[i] & 0xFF;
            hex[i * 2] = HEX_CHARS[value >>> 4];
            hex[i * 2 + 1] = HEX_CHARS[value & 0xF];
        }

        return new String(hex);
    }

    public static String aesDecrypt(byte[] text, String key) {
        String result = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // An MD5 digest is always 16 bytes, so the derived key is always AES-128.
            byte[] bytes = digestString("MD5", key);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bytes, "AES"), IV);

            byte[] decryptBytes = cipher.doFinal(text);
            result = new String(decryptBytes, "UTF-8");
        } catch (Exception e) {
            // Any failure here, including a padding error from a wrong key, reaches the caller as
            // an IllegalStateException.
            throw new IllegalStateException("AES decryption failed", e);
        }
        return result;
    }

    private static byte[] digestString(String algorithm, String string) {
        try {
            byte[] data = string.getBytes("UTF-8");
            return digestBytes(algorithm, data);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }

    }

    private static byte[] digestBytes(String algorithm, byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data);
            return md.digest();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
