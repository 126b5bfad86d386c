/*
 * Provides an install-wide AES key and string encryption with it. getKey loads the key from its
 * own preferences file or makes and stores one on first use, then caches it. encrypt and decrypt
 * take that Base64 key text explicitly and share the cipher setup.
 */
package security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.AppGlobals;

/**
 * Encrypts stored settings with AES-GCM under a random key made once per install. The text form
 * is Base64 of the 12-byte IV followed by the ciphertext.
 */
public final class DownloadConfig {
    private static String key;

    public static synchronized String getKey() {
        // The method lock and static cache give every caller in the process the same key, even on
        // a concurrent first call.
        if (key == null) {
            SharedPreferences prefs = AppGlobals.context.getSharedPreferences("vkeyid_key", Context.MODE_PRIVATE);
            key = prefs.getString("key", null);
            if (key == null) {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                key = Base64.encodeToString(bytes, Base64.NO_WRAP);
                prefs.edit().putString("key", key).apply();
            }
        }
        return key;
    }

    public static String encrypt(String key, String plain) throws Exception {
        // Each call takes a fresh random IV, since GCM must not reuse an IV under one key, so the
        // same text encrypts differently each time.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        // doFinal appends the 16-byte tag. So 5 bytes of UTF-8 give 21 sealed bytes, 33 bytes with
        // the IV and 44 Base64 characters.
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        byte[] iv = new byte[12];
        System.arraycopy(in, 0, iv, 0, iv.length);
        // A wrong key or any altered byte fails the GCM tag check, and doFinal throws instead of
        // returning text.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, iv.length, in.length - iv.length);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
