/*
 * Encrypts and decrypts strings with AES-GCM under one key, made lazily and held in a static
 * field. encrypt puts a fresh random IV in front of the cipher text and its tag, then
 * Base64-encodes the whole. decrypt splits that same layout apart again, so it only opens text
 * that encrypt produced with the same key.
 */
package com.lantetix.main.EncryptKey;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM with a random 128-bit key made once per run of the app, so no key ships in it. Each
 * cipher text carries its own random 12-byte IV in front, and travels as Base64 text.
 */
public class AESencrp {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static SecretKey key;

    /**
     * Synchronized so that two threads calling this first cannot each generate a key and seal text
     * under different ones.
     */
    private static synchronized SecretKey key() throws Exception {
        if (key == null) {
            KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
            generator.init(128);
            key = generator.generateKey();
        }
        return key;
    }

    public static String encrypt(String data) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The 128 is the GCM tag length in bits, so sealed is 16 bytes longer than the input. For
        // example, "abc" gives 19 sealed bytes, 31 bytes with the IV, and 44 Base64 characters.
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(data.getBytes(Charset.forName("UTF-8")));
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encryptedData) throws Exception {
        byte[] in = Base64.decode(encryptedData, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 12 bytes are the IV and the rest is cipher text plus tag. Text sealed in an
        // earlier run cannot be opened, because the key differs and doFinal fails the tag check.
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), Charset.forName("UTF-8"));
    }
}
