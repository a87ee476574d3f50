/*
 * Produces the signature and the encrypted field values for the ring HTTP requests. getMd5 hashes
 * app id, timestamp and key into a lowercase MD5 string. getDesEncode builds an eight-character
 * DES key from the app key and timestamp, encrypts the message, and returns it Base64-encoded and
 * then hex-encoded. Both public methods report failure by returning an empty string instead of
 * throwing.
 */
package com.lz.smart.ring;

import com.valvilin.base.data.check.CheckParameter;
import com.valvilin.base.data.check.ValvilinMD5;
import com.valvilin.base.data.code.ValvilinBase16;
import com.valvilin.base.data.code.ValvilinBase64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class RingEncodeAndDecode {
	
	/*-----------------------gecai加密start----------------------*/
	
	public static String getMd5(String aid,String key,String time){
		// The order is id, time, key, which differs from the parameter order; the signature
		// depends on this exact concatenation.
		String msg = aid + time + key;
		return getCryptoMd5(msg);
	 }
	
	
	private static String getCryptoMd5(String str) {

		String strMD5 = "";
		try {
			CheckParameter parameter = new CheckParameter();
			parameter.setValueType(2);
			ValvilinMD5 md5 = new ValvilinMD5(parameter);
			md5.update(str.getBytes());
			// Value type 2 is passed to CheckParameter as given. The digest is lowercased so it
			// compares equal regardless of the library's case. Any exception leaves the result as
			// "".
			strMD5 = md5.getValue().toLowerCase();
		} catch (Exception ex) {

		}

		return strMD5;

    }
	
	public static String getDesEncode(String aid,String key,String time,String msg){
		String encodeMsg = "";
		try {
			// 密钥由key的后3位和时间的后5位组成
			String tempkey = key.substring(key.length()-3) + time.substring(time.length()-5);
			// With the yyyyMMddHHmmssSSS stamps RingHttpUtil passes, the time part is seconds plus
			// milliseconds. A key ending "xyz" with a time ending "45678" gives "xyz45678", the
			// eight bytes DESKeySpec needs. A key under 3 or a time under 5 characters makes
			// substring throw, and the method returns "".
			encodeMsg = getCryptoDesEncode(tempkey, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodeMsg;
	}
	
	

	
					
	private static String getCryptoDesEncode(String strKey, String strMsg) {

		String strEncrypt = "";
		try {

			DESKeySpec dks = new DESKeySpec(strKey.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, securekey);

			// The plain "DES" transformation uses the provider's default mode and padding. The
			// ciphertext is Base64-encoded, then that text's bytes are hex-encoded and lowercased,
			// so the result is lowercase hex.
			strEncrypt = ValvilinBase64.encode(cipher.doFinal(strMsg.getBytes()));
			strEncrypt = ValvilinBase16.encode(strEncrypt.getBytes())
					.toLowerCase();
		} catch (Exception ex) {

		}
		return strEncrypt;
	}
	/*-----------------------gecai加密end----------------------*/
	
}
