/*
 * Turns strings into Base64 text and back with AES, and both directions build the cipher key
 * through secretKey from the same key text. A text encrypted under one key string therefore
 * decrypts only with that same string; getKey returns one fixed key text, the same on every call.
 * Because encrypt draws a new IV on each call, the same plain text gives a different output each
 * time. decrypt needs nothing but the key text and that output, since the IV travels inside it.
 */
package vendor.security.mobile.core.module.common.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全 SDK 本地存储的加解密：AES/CBC/PKCS5Padding，密钥为 getKey() 文本的 SHA-256 前 16 字节，
 * 密文为 Base64(随机 IV + 密文)
 */
public class CryptoUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final int KEY_LENGTH = 16;

    /** SDK 内部固定的存储密钥 */
    public static String getKey() {
        return "apmobilesecuritysdk" + ".storage." + "v1";
    }

    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
        // Rejects input that holds the IV and nothing more: padding always adds at least one
        // 16-byte block, so a valid output decodes to at least 32 bytes.
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // SHA-256 yields 32 bytes, and keeping the first 16 gives an AES-128 key, so a key text of
        // any length maps to a key of the right size.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[KEY_LENGTH];
        System.arraycopy(digest, 0, keyBytes, 0, KEY_LENGTH);
        return new SecretKeySpec(keyBytes, "AES");
    }
}
