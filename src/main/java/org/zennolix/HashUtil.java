package org.zennolix;

/**
 * Hashes of the cloud-scan protocol: md5 hex text, and the AES key made from such a hash.
 */
public class HashUtil {

    public static String hash(String text) {
        return CryptoUtils.md5Hex(text);
    }

    /** The 32 hex digits of an md5 give the 16 bytes of an AES-128 key. */
    public static byte[] toKey(String hex) {
        byte[] key = new byte[hex.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return key;
    }
}
