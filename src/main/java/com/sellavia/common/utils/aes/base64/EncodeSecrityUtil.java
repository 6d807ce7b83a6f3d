/*
 * Encrypts a string with BackAES under a fixed key and mode 0, returns the result bytes as a
 * String, and returns an empty string if encryption throws.
 */
package com.sellavia.common.utils.aes.base64;

public class EncodeSecrityUtil {
	
	public static String toEncryption(String str){
		// AES密钥
		String skey="YOUR_AES_KEY_16B";
		
		String estr="";
		try {
			byte[] encryptedBytes = BackAES.encrypt(str, skey,0);
			estr=new String(encryptedBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(estr==null) estr="";
		return estr;
		
	}
		
}
