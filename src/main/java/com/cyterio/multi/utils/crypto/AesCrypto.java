package com.cyterio.multi.utils.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    /**
     * 加密
     *
     * @param content 待加密内容
     * @return 加密字符串
     */
    public static String encrypt(String seed, String initVector, String content) throws Exception {

        // Only the first 16 bytes of the seed become the key, so the key is always AES-128 and a
        // seed shorter than 16 UTF-8 bytes throws.
        SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes("UTF-8"), 0, 16, "AES");
        IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));

        // Zero-byte padding is not reversible for plaintext ending in NUL bytes; decrypt drops the
        // trailing NUL bytes to compensate.
        Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * 解密
     *
     * @param content 待解密内容
     * @return 明文
     */
    public static String decrypt(String seed, String initVector, String content) throws Exception {

        // The same first 16 bytes of the seed as in encrypt.
        SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes("UTF-8"), 0, 16, "AES");
        IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));

        Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

        // The input must be Base64 text as produced by encrypt; invalid Base64 throws.
        byte[] result = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        // --------------此处使用BASE64做转码。
        int length = result.length;
        while (length > 0 && result[length - 1] == 0) {
            length--;
        }
        return new String(result, 0, length);
    }
}
