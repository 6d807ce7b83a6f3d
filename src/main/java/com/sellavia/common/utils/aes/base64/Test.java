/*
 * Console check of BackAES: encrypts a sample string, prints the ciphertext bytes as text, then
 * decrypts that text with the same key and mode 0 and prints the result.
 */
package com.sellavia.common.utils.aes.base64;

public class Test {
	/**
	 * AES密钥
	 */
	private static String key="YOUR_AES_KEY_16B";
	public static void main(String[] args) {
		// 方法-加密和解密
		String text = "hzp";
		try {
			byte[] encryptedBytes = BackAES.encrypt(text, key,0);
			System.out.println("方法-加密后：" + new String(encryptedBytes));
			String decryptString = BackAES.decrypt(new String(encryptedBytes), key,0);
			System.out.println("方法-解密后：" + decryptString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
