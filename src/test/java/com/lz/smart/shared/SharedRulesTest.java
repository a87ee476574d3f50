/*
 * Pins down the behaviour of shared utility classes with plain JUnit. It covers SteelDataType's
 * emptiness and number rules, and ResponseData's reading of a code, info, list and map envelope,
 * including bad replies. It checks RequestData's signed form against a recomputed MD5. Checksums
 * and encodings are compared with well-known vectors, and ValvilinCryptoAES output is decrypted
 * with the JDK cipher. The last test covers the scene JSON that JsonUtil builds.
 */
package com.lz.smart.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.paster.util.JsonUtil;
import com.steel.tools.data.SteelDataType;
import com.valvilin.base.crypto.ValvilinCryptoAES;
import com.valvilin.base.crypto.ValvilinCryptoParameter;
import com.valvilin.base.data.check.CheckParameter;
import com.valvilin.base.data.check.ValvilinCRC32;
import com.valvilin.base.data.check.ValvilinMD5;
import com.valvilin.base.data.code.ValvilinBase16;
import com.valvilin.base.data.code.ValvilinBase64;
import com.valvilin.comm.message.RequestData;
import com.valvilin.comm.message.ResponseData;

/**
 * The rules of the shared classes that the jobs rest on.
 */
public class SharedRulesTest {

	@Test
	public void steelDataTypeEmptyAndNumberRules() {
		assertTrue(SteelDataType.isEmpty(null));
		assertTrue(SteelDataType.isEmpty(""));
		assertTrue(SteelDataType.isEmpty(new ArrayList<String>()));
		assertTrue(SteelDataType.isEmpty(new HashMap<String, String>()));
		assertTrue(SteelDataType.isEmpty(new String[0]));
		// Only null and empty strings, lists, maps and arrays count as empty: the text "null" and
		// a plain object do not.
		assertFalse(SteelDataType.isEmpty("null"));
		assertFalse(SteelDataType.isEmpty(new Object()));
		// getInteger drops leading zeros ("0000" gives 0), trims spaces, narrows a Long and gives
		// 0 for text that is not a number.
		assertEquals(0, SteelDataType.getInteger("0000"));
		assertEquals(12020001, SteelDataType.getInteger(" 12020001 "));
		assertEquals(7, SteelDataType.getInteger(7L));
		assertEquals(0, SteelDataType.getInteger("abc"));
		assertEquals(0L, SteelDataType.getLong(null));
		assertTrue(SteelDataType.getBoolean("true"));
		// Only the text "true" is true; "1" is false.
		assertFalse(SteelDataType.getBoolean("1"));
	}

	@Test
	public void responseDataReadsTheEnvelopeAndSurvivesABadReply() {
		// Values come back as strings: vsn 3 reads as "3" and row 2 as "2".
		ResponseData data = new ResponseData("{\"code\":10020001,\"data\":{\"info\":{\"key\":\"k1\",\"vsn\":3},"
				+ "\"list\":[{\"name\":\"a\",\"row\":2}],\"map\":{\"apk\":{\"module\":\"MUSICAPK\"}}}}");
		assertEquals(10020001, data.getCode());
		assertEquals("3", data.getInfoData().get("vsn"));
		assertEquals("2", data.getListData().get(0).get("row"));
		assertEquals("MUSICAPK", data.getMapData().get("apk").get("module"));

		ResponseData noData = new ResponseData("{\"code\":1}");
		assertEquals(1, noData.getCode());
		// A reply without data gives empty info and list rather than null.
		assertTrue(noData.getInfoData().isEmpty() && noData.getListData().isEmpty());
		// A reply that is not JSON gives code -1 instead of throwing.
		assertEquals(-1, new ResponseData("<html>").getCode());
	}

	@Test
	public void requestDataIsSignedWithCheck() throws Exception {
		RequestData request = new RequestData();
		request.addInfoData("sn", "s 1");
		Map<String, String> item = new HashMap<String, String>();
		item.put("module", "MUSICAPK");
		request.addListData(item);
		String text = request.getRequestData("CHECK");
		// Skips the first five characters and takes everything up to &check=, URL-decoding it so
		// the space in "s 1" comes back.
		String para = URLDecoder.decode(text.substring(5, text.indexOf("&check=")), "UTF-8");
		JSONObject json = new JSONObject(para);
		assertEquals("s 1", json.getJSONObject("info").getString("sn"));
		assertEquals("MUSICAPK", json.getJSONArray("list").getJSONObject(0).getString("module"));
		CheckParameter parameter = new CheckParameter();
		ValvilinMD5 md5 = new ValvilinMD5(parameter);
		md5.update((para + "CHECK").getBytes("UTF-8"));
		// The check is the lower-case MD5 of the decoded JSON followed by the key text "CHECK".
		assertTrue(text.endsWith("&check=" + md5.getValue().toLowerCase()));
	}

	@Test
	public void checksumsAndCodesGiveKnownValues() throws Exception {
		ValvilinCRC32 crc = new ValvilinCRC32(new CheckParameter());
		crc.update("123456789".getBytes("US-ASCII"));
		// The standard CRC-32 check value for the nine digits.
		assertEquals(0xCBF43926L, crc.getLongValue());

		CheckParameter hex = new CheckParameter();
		// With value type 2, the MD5 of "abc" must match its well-known hex digest.
		hex.setValueType(2);
		ValvilinMD5 md5 = new ValvilinMD5(hex);
		md5.update("abc".getBytes("US-ASCII"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.getValue().toLowerCase());

		assertEquals("Zm9vYmFy", ValvilinBase64.encode("foobar".getBytes("US-ASCII")));
		// Base16 writes upper-case pairs: 0, -1 and 16 give 00, FF and 10.
		assertEquals("00FF10", ValvilinBase16.encode(new byte[] { 0, -1, 16 }));
	}

	@Test
	public void aesWithIvDecryptsBackAndIsUrlSafe() throws Exception {
		ValvilinCryptoParameter parameter = new ValvilinCryptoParameter();
		parameter.openIV(true);
		String text = new ValvilinCryptoAES(parameter).encrypto("1700000000000", "MU_KEY");
		// The output is upper-case hex only, which needs no URL escaping.
		assertTrue(text.matches("[0-9A-F]+"));
		byte[] all = new byte[text.length() / 2];
		for (int i = 0; i < all.length; i++) {
			// Each pair of hex digits becomes one byte; for example "FF" gives 255, stored as -1.
			all[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The AES key is the 16-byte MD5 of the key text, so AES-128.
		byte[] key = java.security.MessageDigest.getInstance("MD5").digest("MU_KEY".getBytes("UTF-8"));
		// The first 16 bytes are the IV, and the rest is the CBC ciphertext.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
		assertEquals("1700000000000", new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8"));
		// Two encryptions of the same text differ, since each one carries its own IV.
		assertFalse(text.equals(new ValvilinCryptoAES(parameter).encrypto("1700000000000", "MU_KEY")));
	}

	@Test
	public void sceneJsonHasSceneCommandsAndFuzzyWords() throws Exception {
		HashMap<String, String[]> commands = new HashMap<String, String[]>();
		commands.put("operate", new String[] { "$W(operate)" });
		HashMap<String, String[]> fuzzy = new HashMap<String, String[]>();
		fuzzy.put("operate", new String[] { "返回", "退出" });
		// The fuzzy words sit under _fuzzy_words, keyed by command; passing null leaves that key
		// out.
		JSONObject json = JsonUtil.makeScenceJson("scene.A", commands, fuzzy, null);
		assertEquals("scene.A", json.getString("_scene"));
		assertEquals("$W(operate)", json.getJSONObject("_commands").getJSONArray("operate").getString(0));
		JSONArray words = json.getJSONObject("_fuzzy_words").getJSONArray("operate");
		assertEquals(2, words.length());
		assertFalse(JsonUtil.makeScenceJson("scene.B", commands, null, null).has("_fuzzy_words"));
	}
}
