package com.lantetix.main.EncryptKey;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the app's fixed 128-bit key; cipher text travels as Base64 text.
 */
public class AESencrp {
    private static final String ALGORITHM = "AES";
    private static final byte[] KEY_VALUE = "LanteTixKey4.9!#".getBytes(Charset.forName("UTF-8"));

    public static String encrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY_VALUE, ALGORITHM));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
    }

    public static String decrypt(String encryptedData) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY_VALUE, ALGORITHM));
        return new String(cipher.doFinal(Base64.decode(encryptedData, Base64.NO_WRAP)), Charset.forName("UTF-8"));
    }
}
