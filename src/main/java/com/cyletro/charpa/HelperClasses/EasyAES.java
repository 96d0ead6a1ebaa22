/*
 * Both directions build a new Cipher from the same fixed key and IV, so text encrypted here
 * decrypts only with those exact bytes. UTF-8 text goes in and Base64 without line breaks comes
 * out, and the reverse for decryption.
 */
package com.cyletro.charpa.HelperClasses;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over Strings with the key and IV the app shares with its server; cipher
 * text travels as Base64.
 */
public class EasyAES {

    /**
     * SecretKeySpec takes these bytes as they are, so their count sets the AES key size, and the
     * IV must match the 16-byte AES block.
     */
    private static final byte[] KEY = "Ch4rp4-AppKey-16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "Ch4rp4-InitVec16".getBytes(StandardCharsets.UTF_8);

    public static String encryptString(String text) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Malformed Base64 or bad padding after decryption makes this throw rather than return partial
     * text.
     */
    public static String decryptString(String text) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return c;
    }
}
