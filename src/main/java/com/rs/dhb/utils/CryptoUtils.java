/*
 * Encrypts a short text with an RSA public key and returns the ciphertext as one Base64 line.
 * Every failure comes back as IllegalArgumentException, including bad Base64, a bad key, a null
 * input or an input that is too long.
 */
package com.rs.dhb.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 登录密码加密：用登录配置（login/mConf）下发的 RSA 公钥（Base64 编码的 X.509）加密，
 * 结果为 Base64 文本
 */
public class CryptoUtils {

    public static String encrypt(String plain, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding limits the UTF-8 input to the key size in bytes minus 11, for
            // example 245 bytes for a 2048-bit key. The padding is random, so the same input gives
            // different output each call.
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("encrypt failed", e);
        }
    }
}
