/*
 * Turns JSON replies from a ring-tone service into Handler messages or RingModel lists, and builds
 * random fake replies for testing. Most reply parsers read "ret" (and require "suc" and "desc")
 * through SteelDataType.getInteger and keep 5555 when a field is missing. They then map the code
 * onto a message: success gets its own what value between 8101 and 8105, a fixed group of codes is
 * forwarded as is, some codes carry a message string in obj, and the rest fall to a default. The
 * list parsers build RingModel objects from a "rings" or "progresinfo" array and return null on
 * any parse failure. parseHotAndSingerCailingData joins two such lists around a marker item. The
 * static get* methods produce reply strings whose "ret" comes from getReturnCode.
 */
package com.lz.smart.ring;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.steel.tools.data.SteelDataType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingParseUtil {
	public static final boolean ISSERVER = false;
	public static final boolean ISTEST = false;
	private Handler mHandler;

	public RingParseUtil(Handler mHandler) {
		setHandler(mHandler);
	}

	private void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Posts 8104 with the list from parsepropcontent as obj when ret parses to 0. Every other
	 * outcome, including a malformed reply or a missing field, posts an empty 8100, so the listed
	 * code cases behave exactly like default. Messages go to the mHandler argument, not the field.
	 */
	public void parseSearchringDateByHot(String result, Handler mHandler) {

		int returncode1 = 5555;
		try {
			JSONObject jsonobject = new JSONObject(result);
			String ret = jsonobject.getString("ret");
			String suc = jsonobject.getString("suc");
			String desc = jsonobject.getString("desc");

			returncode1 = SteelDataType.getInteger(ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (returncode1 != 0) {
			VoiceLog.logInfo("parsesearchring_tag", result);
		}
		VoiceLog.logInfo("parsesearchring_tag", result + "");
		VoiceLog.logInfo("parsesearchring_tag", returncode1 + "");
		Message mes = Message.obtain();
		switch (returncode1) {
		case 0:
			// obj can be null here, for example when ret is 0 but "progresinfo" or "totalcount" is
			// absent, since parsepropcontent then returns null.
			mes.obj = parsepropcontent(result);
			mes.what = 8104;
			mHandler.sendMessage(mes);
			break;
		case 1000:
		case 2000:
		case 2001:
		case 2002:
		case 2003:
		case 2004:
			mHandler.sendEmptyMessage(8100);
			break;
		default:
			mHandler.sendEmptyMessage(8100);
			break;
		}
	}

	/**
	 * Merges two search replies into one count. It returns totalcount1 + min(totalcount2, 10) when
	 * any parsed ret is 0, otherwise -1. Example: totals 25 and 14 with the first ret 0 give 25 +
	 * 10 = 35. If the second reply lacks "desc" or "totalcount", both totals end up 0 and the
	 * result is 0 when the first ret was 0.
	 */
	public int parsesearchring_tagTest(String result, String tagresult2) {
		int returncode = 5555;
		int returncode1 = 5555;
		int returncode2 = 5555;
		int totalcount1 = 0;
		try {
			JSONObject jsonobject = new JSONObject(result);

			String ret = jsonobject.getString("ret");
			String suc = jsonobject.getString("suc");
			String desc = jsonobject.getString("desc");
			totalcount1 = SteelDataType.getInteger(jsonobject
					.get("totalcount"));
			// The first response's ret is kept, so either response can decide success.
			returncode1 = SteelDataType.getInteger(ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.i("lulu", "result  totalCount=" + totalcount1);
		int totalcount2 = 0;
		try {
			JSONObject jsonobject = new JSONObject(tagresult2);

			String ret = jsonobject.getString("ret");
			String suc = jsonobject.getString("suc");
			String desc = jsonobject.getString("desc");

			totalcount2 = SteelDataType.getInteger(jsonobject
					.get("totalcount"));
			// The second reply's share is capped at 10, so 14 becomes 10 while 7 stays 7.
			if (totalcount2 > 10) {
				totalcount2 = 10;
			}
			returncode = SteelDataType.getInteger(ret);
		} catch (JSONException e) {
			e.printStackTrace();
			// A bad second response zeroes the first total.
			totalcount1 = 0;
		}
		try {
			JSONObject jsonobject = new JSONObject(tagresult2);
			String ret = jsonobject.getString("ret");
			String suc = jsonobject.getString("suc");
			String desc = jsonobject.getString("desc");
			returncode2 = SteelDataType.getInteger(ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int alltotalcount = totalcount1 + totalcount2;

		// allreturncode is only ever 0 or 5555, so in the switch below only case 0 can return the
		// total and every other path reaches -1.
		int allreturncode = 5555;
		if (returncode == 0 || returncode1 == 0 || returncode2 == 0) {
			allreturncode = 0;
		}
		if (allreturncode != 0) {
			VoiceLog.logInfo("parsesearchring_tag", result);
		}
		VoiceLog.logInfo("parsesearchring_tag", allreturncode + "");
		switch (allreturncode) {
		case 0:
			return alltotalcount;
		case 1000:
		case 2000:
		case 2001:
		case 2002:
		case 2003:
		case 2004:
			break;
		default:
			break;
		}
		return -1;
	}

	/**
	 * Maps the verification-code reply. 0 posts an empty 8101, and 1000 and 2000–2004 are posted
	 * as empty messages whose what is the code itself. 5007, 5008, 5013 and 9999 post the code
	 * with a fixed user-facing text in obj. Anything else, including unparseable input (the catch
	 * takes every Exception), posts an empty 5555.
	 */
	public void parserandcode(String result, Handler mHandler) {
		VoiceLog.logInfo("parserandcode", result);
		int returncode = 5555;
		try {
			JSONObject jsonobject = new JSONObject(result);
			String ret = jsonobject.getString("ret");
			String suc = jsonobject.getString("suc");
			String desc = jsonobject.getString("desc");

			returncode = SteelDataType.getInteger(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message mes = new Message();
		switch (returncode) {
		case 0:
			mHandler.sendEmptyMessage(8101);
			break;
		case 1000:
		case 2000:
		case 2001:
		case 2002:
		case 2003:
		case 2004:
			mHandler.sendEmptyMessage(returncode);
			break;

		case 5007:
			mes.what = returncode;
			mes.obj = "已经超过验证次数！";
			mHandler.sendMessage(mes);
			break;
		case 5008:
			mes.what = returncode;
			mes.obj = "还没到达间隔时间！";
			mHandler.sendMessage(mes);
			break;
		case 5013:
			mes.what = returncode;
			mes.obj = "您所在的省份暂时不支持个性化彩铃业务！";
			mHandler.sendMessage(mes);
			break;
		case 9999:
			mes.what = returncode;
			mes.obj = "无法查到你号码所在的归属地！";
			mHandler.sendMessage(mes);
			break;
		default:
			mHandler.sendEmptyMessage(5555);
			break;
		}

	}

	/**
	 * Unlike the other parsers, invalid JSON, or a 0 reply without "logintoken", throws into the
	 * outer catch, so no message is posted at all. On success obj is tel and logintoken joined
	 * with no separator, e.g. "123" and "abc" give "123abc". 5006, 5104 and 5105 carry fixed
	 * texts, and unknown codes post an empty 5555.
	 */
	public void parseLogin(String tel, String result, Handler mHandler) {
		VoiceLog.logInfo("parseLogin", result);
		try {

			JSONObject jsonobject = new JSONObject(result);

			// A missing "ret", "suc" or "desc" is caught by this inner try, leaving 5555 so the
			// default case still posts 5555 rather than nothing.
			int returncode = 5555;
			try {
				String ret = jsonobject.getString("ret");
				String suc = jsonobject.getString("suc");
				String desc = jsonobject.getString("desc");

				returncode = SteelDataType.getInteger(ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message mes = new Message();
			switch (returncode) {
			case 0:
				String logintoken = jsonobject.getString("logintoken");
				mes.what = 8102;
				mes.obj = tel + logintoken;
				mHandler.sendMessage(mes);
				break;
			case 1000:
			case 2000:
			case 2001:
			case 2002:
			case 2003:
			case 2004:
				mHandler.sendEmptyMessage(returncode);
				break;
			case 5006:
				mes.obj = "您输入的验证码错误，请重新输入！";
				mes.what = returncode;
				mHandler.sendMessage(mes);
				break;
			case 5104:
				mes.obj = "查询彩铃失败，请稍后再试！";
				mes.what = returncode;
				mHandler.sendMessage(mes);
				break;
			case 5105:
				mes.obj = "查询个彩失败，请稍后再试！";
				mes.what = returncode;
				mHandler.sendMessage(mes);
				break;
			default:
				mHandler.sendEmptyMessage(5555);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * logintoken is read only for a 0 reply; if it is missing there, the code stays 5555. A 0
	 * reply therefore always includes a token.
	 */
	public void parsegetlogintoken(String tel, String result, Handler mHandler) {
		VoiceLog.logInfo("parsegetlogintoken", result);
		String logintoken = null;
		int returncode = 5555;
		try {
			JSONObject jsonobject = new JSONObject(result);
			String ret = jsonobject.getString("ret");
			String suc = jsonobject.getString("suc");
			String desc = jsonobject.getString("desc");
			int code = SteelDataType.getInteger(ret);
			if (code == 0) {
				logintoken = jsonobject.getString("logintoken");
			}
			returncode = code;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message mes = new Message();
		// The success obj is tel + logintoken as in parseLogin but posted as 8103. Among the
		// failure codes only 2007 gets a text, and anything unlisted posts an empty 5555.
		switch (returncode) {
		case 0:

			mes.what = 8103;
			mes.obj = tel + logintoken;
			mHandler.sendMessage(mes);
			break;
		case 1000:
		case 2000:
		case 2001:
		case 2002:
		case 2003:
		case 2004:
			mHandler.sendEmptyMessage(returncode);
			break;
		case 2007:
			mes.what = returncode;
			mes.obj = "您没有登录或者登录超时，请重新登录！";
			mHandler.sendMessage(mes);
			break;
		default:
			mHandler.sendEmptyMessage(5555);
			break;
		}
	}

	public void parseproinfo(String result) {
		try {
			JSONObject jsonobject = new JSONObject(result);

			String ret = jsonobject.getString("ret");
			SteelDataType.getInteger(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * obj is set to tel + logintoken before the switch, so the 8105, 2007 and 2006 messages all
	 * carry it, while the empty messages for 1000, 2000–2004 and the default do not. Unknown or
	 * unparseable replies post 5110 instead of the 5555 the other parsers use.
	 */
	public void parseopensetdiy(String tel, String logintoken, String result,
			Handler mHandler) {
		VoiceLog.logInfo("parseopensetdiy", result);
		int returncode = 5555;
		try {
			JSONObject jsonobject = new JSONObject(result);
			String ret = jsonobject.getString("ret");
			String suc = jsonobject.getString("suc");
			String desc = jsonobject.getString("desc");

			returncode = SteelDataType.getInteger(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message mes = new Message();
		String tellogintoken = tel + logintoken;
		mes.obj = tellogintoken;
		switch (returncode) {
		case 0:
			mes.what = 8105;
			mHandler.sendMessage(mes);
			break;
		case 1000:
		case 2000:
		case 2001:
		case 2002:
		case 2003:
		case 2004:
			mHandler.sendEmptyMessage(returncode);
			break;
		case 2007:
			mes.what = returncode;
			mHandler.sendMessage(mes);
			break;
		case 2006:
			mes.what = 2006;
			mHandler.sendMessage(mes);
			break;
		default:
			mHandler.sendEmptyMessage(5110);
			break;
		}

	}

	/**
	 * Builds one RingModel per entry of "rings", in array order. "resno", "resname", "resfileurl"
	 * and "ressinger" are required: if any entry lacks one, or the JSON or "totalcount" is
	 * missing, the call returns null and the models built so far are discarded. An empty "rings"
	 * array yields an empty list, not null.
	 */
	public List<RingModel> parseCailingData(String result) {
		List<RingModel> listInfo = new ArrayList<RingModel>();
		try {
			JSONObject jsonobject = new JSONObject(result);
			String totalcount = jsonobject.getString("totalcount");
			JSONArray ringarray = jsonobject.getJSONArray("rings");
			for (int i = 0; i < ringarray.length(); i++) {
				RingModel mRingModel = new RingModel();
				JSONObject ringobject = ringarray.getJSONObject(i);
				String ResourceNo = ringobject.getString("resno");
				String ResourceName = ringobject.getString("resname");
				String ResourceFileUrl = ringobject.getString("resfileurl");
				String ResourceSinger = ringobject.getString("ressinger");

				if (ResourceName == null) {
					ResourceName = "";
				} else {
					ResourceName = ResourceName.trim();
				}
				if (ResourceSinger == null) {
					ResourceSinger = "";
				} else {
					ResourceSinger = ResourceSinger.trim();
				}
				String LabelDesc = "";
				// A missing "reslabel" is caught here, so only the label is lost and the entry is
				// still added with an empty label.
				try {
					LabelDesc = ringobject.getString("reslabel");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mRingModel.setResName(ResourceName);
				mRingModel.setResSinger(ResourceSinger);
				mRingModel.setResFileUrl(ResourceFileUrl);
				mRingModel.setResNo(ResourceNo);
				mRingModel.setLabelDesc(LabelDesc);

				listInfo.add(mRingModel);

			}
			return listInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same entry fields as parseCailingData but reads them from "progresinfo" and does
	 * not trim them. Position i is filled from the array index at arraylist.get(i). Any missing
	 * required field or missing "totalcount" returns null.
	 */
	public List<RingModel> parsepropcontent(String result) {
		List<RingModel> listInfo = new ArrayList<RingModel>();
		try {
			JSONObject jsonobject = new JSONObject(result);
			String totalcount = jsonobject.getString("totalcount");
			JSONArray ringarray = jsonobject.getJSONArray("progresinfo");
			int lengtharray = ringarray.length();
			// entries are visited in a random order
			ArrayList<Integer> arraylist = GetRamdomArray.getRandom(lengtharray);
			for (int i = 0; i < lengtharray; i++) {
				RingModel mRingModel = new RingModel();
				JSONObject ringobject = ringarray.getJSONObject(arraylist.get(i));
				String ResourceNo = ringobject.getString("resno");
				String ResourceName = ringobject.getString("resname");
				String ResourceFileUrl = ringobject.getString("resfileurl");
				String ResourceSinger = ringobject.getString("ressinger");
				String LabelDesc = "";
				try {
					LabelDesc = ringobject.getString("reslabel");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mRingModel.setResName(ResourceName);
				mRingModel.setResSinger(ResourceSinger);
				mRingModel.setResFileUrl(ResourceFileUrl);
				mRingModel.setResNo(ResourceNo);
				mRingModel.setLabelDesc(LabelDesc);
				listInfo.add(mRingModel);
			}
			return listInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Joins the hot list, one marker item from addSpecialItem, then the singer list. A null from
	 * either parser just contributes nothing, so the result always holds at least the marker.
	 * Because the marker is added after the hot list, its label shows whether that list was empty:
	 * a failed or empty hot reply gives the first label, otherwise the second.
	 */
	public List<RingModel> parseHotAndSingerCailingData(String result,
			String singerResult) {
		List<RingModel> items = new ArrayList<RingModel>();
		List<RingModel> mHotSongs = parseCailingData(result);
		if (mHotSongs != null) {

			items.addAll(mHotSongs);
		}
		addSpecialItem(items);
		List<RingModel> mSingerSongs = parsepropcontent(singerResult);
		if (mSingerSongs != null) {
			items.addAll(mSingerSongs);
		}
		return items;
	}

	/**
	 * Appends one placeholder RingModel whose number, name, URL and singer all hold the same
	 * label. One label is used for an empty list and another otherwise, and LabelDesc is left
	 * unset.
	 */
	public void addSpecialItem(List<RingModel> items) {
		if (items == null) {
			items = new ArrayList<RingModel>();
		}
		if (items != null && items.size() == 0) {
			RingModel mRingModel = new RingModel();
			String ResourceNo = "精彩推荐";
			String ResourceName = "精彩推荐";
			String ResourceFileUrl = "精彩推荐";
			String ResourceSinger = "精彩推荐";

			mRingModel.setResName(ResourceName);
			mRingModel.setResSinger(ResourceSinger);
			mRingModel.setResFileUrl(ResourceFileUrl);
			mRingModel.setResNo(ResourceNo);
			items.add(mRingModel);
		} else {

			RingModel mRingModel = new RingModel();
			String ResourceNo = "更多精彩";
			String ResourceName = "更多精彩";
			String ResourceFileUrl = "更多精彩";
			String ResourceSinger = "更多精彩";

			mRingModel.setResName(ResourceName);
			mRingModel.setResSinger(ResourceSinger);
			mRingModel.setResFileUrl(ResourceFileUrl);
			mRingModel.setResNo(ResourceNo);
			items.add(mRingModel);
		}

	}

	public List<RingModel> parseData() {

		List<RingModel> listInfo = new ArrayList<RingModel>();
		InputStream in = null;
		if (in == null) {
			listInfo = null;
		} else {
			try {
				StringBuilder sb = new StringBuilder();
				byte[] byt = new byte[1024];
				int temp = 0;
				while ((temp = in.read(byt)) != -1) {
					sb.append(new String(byt, 0, temp));
				}
				String infoAll = sb.toString();
				JSONObject jsonobject = new JSONObject(infoAll);
				String totalcount = jsonobject.getString("TotalCount");
				JSONArray ringarray = jsonobject.getJSONArray("Rings");
				for (int i = 0; i < ringarray.length(); i++) {
					RingModel mRingModel = new RingModel();
					JSONObject ringobject = ringarray.getJSONObject(i);
					String ResourceNo = ringobject.getString("ResourceNo");
					String ResourceName = ringobject.getString("ResourceName");
					String ResourceFileUrl = ringobject
							.getString("ResourceFileUrl");
					String ResourceSinger = ringobject
							.getString("ResourceSinger");
					String LabelDesc = ringobject.getString("LabelDesc");

					mRingModel.setResName(ResourceName);
					mRingModel.setResSinger(ResourceSinger);
					mRingModel.setResFileUrl(ResourceFileUrl);
					mRingModel.setResNo(ResourceNo);
					mRingModel.setLabelDesc(LabelDesc);
					listInfo.add(mRingModel);
				}
				return listInfo;
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		return listInfo;
	}

	/**
	 * Builds a fake verification-code reply shaped like what parserandcode reads. "ret" is drawn
	 * from seek, so repeated entries are likelier: four of the seven are "0000", giving odds of
	 * 4/7.
	 */
	public static String getRand() {
		JSONObject obj = new JSONObject();
		String[] seek = { "0000", "0000", "5007",
				"0000", "0000", "5008", "9999" };
		String code = getReturnCode(seek);
		try {
			obj.put("suc", true);
			obj.put("ret", code);
			obj.put("desc", "success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("aaa", "getRand====" + obj.toString());
		return obj.toString();
	}

	// 登录
	public static String getLog() {
		// Builds a fake login reply for parseLogin: "0000" comes up with odds 3/6 and "5006" 2/6.
		// The fixed logintoken is always present, so the success path can read it.
		JSONObject obj = new JSONObject();
		String[] seek = { "0000", "0000", "5006",
				"0000", "5006", "5105" };
		String code = getReturnCode(seek);
		try {
			obj.put("suc", true);
			obj.put("ret", code);
			obj.put("desc", "success");
			obj.put("logintoken", "1234567890");
			obj.put("ringstatus", "1");
			obj.put("diystatus", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("aaa", "getLog====" + obj.toString());
		return obj.toString();
	}

	// 获取彩铃
	public static String getRing() {
		// Builds a fake ring query reply with only suc, ret and desc. Four of the eight seek
		// entries are "0000", so half the draws give that code.
		JSONObject obj = new JSONObject();
		String[] seek = { "5002", "5013",
				"5102", "5002", "0000", "0000",
				"0000", "0000" };
		String code = getReturnCode(seek);
		try {
			obj.put("suc", true);
			obj.put("ret", code);
			obj.put("desc", "success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("aaa", "getRing====" + obj.toString());
		return obj.toString();
	}

	/**
	 * Builds a fake token reply for parsegetlogintoken that includes logintoken. "0000" and "2006"
	 * each come up with odds 2/5.
	 */
	public static String getToken() {
		JSONObject obj = new JSONObject();
		String[] seek = { "0000", "5002", "2006",
				"2006", "0000" };
		String code = getReturnCode(seek);
		try {
			obj.put("suc", true);
			obj.put("ret", code);
			obj.put("desc", "success");
			obj.put("logintoken", "1234567890");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("aaa", "getLog====" + obj.toString());
		return obj.toString();
	}

	/**
	 * Picks one entry uniformly with Random.nextInt(seek.length), so each slot has odds 1/length.
	 * seek must hold at least one entry: nextInt(0) throws, and the fallback seek[0] would then
	 * throw as well.
	 */
	public static String getReturnCode(String[] seek) {
		String code;
		try {
			Random mRandom = new Random();

			int randNum = mRandom.nextInt(seek.length);
			code = seek[randNum];
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("aaa", "ERROR === in seek====");
			code = seek[0];
		}
		return code;
	}

}
