package com.fenlerix.android.appframework.utils;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption, decryption class
 */
public class EnAndDecryption {
    /**
     * Encryption method. Falls back to the default key and iv when the given
     * ones are null or empty.
     */
    public static String encrypt(String text, String key, String iv)
            throws Exception {
        String mkey = "AES_KEY_16_CHARS";
        if (key != null && !key.equals("")) {
            mkey = key;
        }
        String miv = "AES_IV_16_CHARS_";
        if (iv != null && !iv.equals("")) {
            miv = iv;
        }
        // Key length selects AES-128, 192 or 256; init throws unless the key is 16, 24 or 32
        // bytes.
        Key keySpec = new SecretKeySpec(mkey.getBytes(), "AES");

        // CBC needs a 16-byte iv, or init throws.
        IvParameterSpec ivSpec = new IvParameterSpec(miv.getBytes());

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

        // Padding rounds up to whole 16-byte blocks: a 5-byte text gives 16 bytes, which is 24
        // Base64 characters.
        String result = Base64.encodeToString(cipher.doFinal(text.getBytes()),
                Base64.DEFAULT);

        return result;
    }

    /**
     * Decryption method. Falls back to the default key and iv when the given
     * ones are null or empty.
     */
    public static String decrypt(String text, String key, String iv)
            throws Exception {
        String mkey = "AES_KEY_16_CHARS";
        if (key != null && !key.equals("")) {
            mkey = key;
        }
        String miv = "AES_IV_16_CHARS_";
        if (iv != null && !iv.equals("")) {
            miv = iv;
        }
        // Only the key and iv that encrypt used recover the text; any other pair fails or yields
        // different bytes.
        byte[] textBytes = Base64.decode(text.getBytes(), Base64.DEFAULT);

        IvParameterSpec ivSpec = new IvParameterSpec(miv.getBytes());

        Key keySpec = new SecretKeySpec(mkey.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

        byte[] result = cipher.doFinal(textBytes);

        String rescode = new String(result);

        return rescode;

    }
}
