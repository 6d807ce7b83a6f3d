package com.sellavia.common.utils.aes.base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okio.ByteString;

/**
 * AES-128 加解密，密文以 Base64 文本传递。key 为 16 个字符；mode 为 MODES 的下标（0 = ECB/PKCS5Padding）。
 * Base64 用 okio（随 OkHttp 提供），Android 各版本和普通 JVM（Test.main）都能运行。
 */
public class BackAES {
    private static final String[] MODES = {"AES/ECB/PKCS5Padding"};
    private static final Charset UTF8 = Charset.forName("UTF-8");

    // 返回密文的 Base64 文本字节
    public static byte[] encrypt(String content, String key, int mode) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key, mode).doFinal(content.getBytes(UTF8));
        return ByteString.of(data).base64().getBytes(UTF8);
    }

    // content 为 encrypt 得到的 Base64 文本
    public static String decrypt(String content, String key, int mode) throws Exception {
        byte[] data = ByteString.decodeBase64(content).toByteArray();
        return new String(cipher(Cipher.DECRYPT_MODE, key, mode).doFinal(data), UTF8);
    }

    private static Cipher cipher(int opmode, String key, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(MODES[mode]);
        cipher.init(opmode, new SecretKeySpec(key.getBytes(UTF8), "AES"));
        return cipher;
    }
}
