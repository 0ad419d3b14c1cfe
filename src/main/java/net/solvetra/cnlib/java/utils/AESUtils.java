package net.solvetra.cnlib.java.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (CBC, PKCS5 padding) keyed by a text seed: the key is the first 16 bytes of the seed's
 * SHA-256, the IV is fixed (zeros). The same seed and text always give the same Base64 output, so
 * encrypted texts can serve as lookup keys.
 */
public class AESUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** Encrypts the text and returns it as Base64 (no line breaks). */
    public static String encrypt(String seed, String cleartext) {
        try {
            byte[] result = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(cleartext.getBytes(UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /** Decrypts a Base64 text made by {@link #encrypt(String, String)} with the same seed. */
    public static String decrypt(String seed, String encrypted) {
        try {
            byte[] result = cipher(Cipher.DECRYPT_MODE, seed).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(result, UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES decryption failed", e);
        }
    }

    private static Cipher cipher(int mode, String seed) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(UTF_8));
        SecretKeySpec key = new SecretKeySpec(hash, 0, 16, "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
