package org.zennolix;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Crypto object for fingerprint unlock: an AES key in the Android key store that needs a
 * fingerprint, and a cipher initialised with it. Without a usable key store (or below API 23) it
 * gives null, and authentication then runs without a crypto object.
 */
public class FingerprintCipher {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_NAME = "applock_fingerprint_key";

    private FingerprintManagerCompat.CryptoObject cryptoObject;

    /** The object made by the last createCryptoObject, made on first use. */
    public FingerprintManagerCompat.CryptoObject getCryptoObject() {
        if (cryptoObject == null) {
            cryptoObject = createCryptoObject();
        }
        return cryptoObject;
    }

    /** A fresh cipher on a newly generated key, or null where none can be made. */
    public FingerprintManagerCompat.CryptoObject createCryptoObject() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        try {
            cryptoObject = new FingerprintManagerCompat.CryptoObject(createCipher());
        } catch (Exception e) {
            cryptoObject = null;
        }
        return cryptoObject;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private Cipher createCipher() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());
        generator.generateKey();
        SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher;
    }
}
