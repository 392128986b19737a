/*
 * Decrypts AES-CBC streams with a key built from a native library and an app string resource.
 * getKey first calls getReply and ignores its failures, then takes the native key part and appends
 * the resource part. It returns an empty string when native support is missing or any step throws.
 * decryptStream hashes the key string with MD5 to get a 16-byte AES key, copies the decrypted
 * bytes to the output and closes all the streams.
 */
package lib.jason.com.cleanlib.util;

import com.dh.smart.defender.R;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.zennolix.NativeSupport;

/**
 * 文件AES解密
 *
 */
public class FileAES {
    static {
        try {
            // A load failure is only printed; the native methods then throw UnsatisfiedLinkError
            // when called, which getKey catches.
            System.loadLibrary("cleanso");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getKey(Context context) {
        String key = "";
        try {
            getReply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (NativeSupport.isAvailable()) {
            try {
                key = getNativeKey(context);
                key += context.getString(R.string.keypart);
            } catch (Throwable e) {
                e.printStackTrace();
                key = "";
            }
        }
        return key;
    }

    public static void decryptStream(String key, InputStream inputStream, OutputStream outputStream) throws Exception {
        // Null streams make the call a silent no-op: nothing is written or closed.
        if (inputStream == null || outputStream == null) {
            return;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(digestString("MD5", key), "AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        CipherInputStream cis = new CipherInputStream(inputStream, cipher);
        byte[] data = new byte[1024];
        int read = 0;
        // The loop ends when read returns -1 at end of stream; the output is flushed after each
        // chunk.
        while ((read = cis.read(data)) > 0) {
            outputStream.write(data, 0, read);
            outputStream.flush();
        }
        cis.close();
        inputStream.close();
        outputStream.close();
    }

    private static final IvParameterSpec ivSpec = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});

    private static byte[] digestString(String algorithm, String data) {
        try {
            return digest(algorithm, data.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(data);
            return digest.digest();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static native String getNativeKey(Context context);

    private static native String getReply();
}
