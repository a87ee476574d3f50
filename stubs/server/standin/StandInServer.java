/*
 * Stand-in for the servers the app calls, which can't be had here: the maker's music server
 * (/music) and comm server (/comm), the cloud song search (/msc, for the SDK stand-in), the ring
 * server (/ring, whose carrier sign-in is a plain stand-in and whose order answers "not ordered"
 * unless a test says otherwise) and the media host (/media). It listens on 127.0.0.1:80; the
 * hosts file stubs/hosts points the code's host names here. Every reply is computed from the
 * request and the catalogue stubs/data/catalog.json. What the app sends that a run wants to see
 * (play logs, uploaded logs) is kept under target/standin/.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

import jdk.security.jarsigner.JarSigner;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer {

	public static final String MEDIA = "http://media.example/media";
	private static final int PAGE_SIZE = 3;
	private static StandInServer instance;

	private final JSONObject catalog;
	private final Map<String, JSONObject> songs = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> singerNames = new HashMap<String, String>();
	private final Map<String, String> randCodes = new HashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Random random = new Random();
	private final Map<String, byte[]> apks = new HashMap<String, byte[]>();
	public final File dir = new File("target/standin");

	/** The play and search logs that operate.action received, newest last. */
	public final List<JSONObject> operateLogs = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The code of the upgrade in the catalogue: 1003 may upgrade, 1002 must. */
	public volatile String upgradeCode;
	/** Whether the data's upgrade is offered at all. */
	public volatile boolean upgradeOffered = true;
	/** While set, every connection is dropped unanswered, as if the servers were out of reach. */
	public volatile boolean offline;
	/** The ring order is a purchase: only a test's own call sets this. */
	public volatile boolean ringOrdered;
	/** While set, the media host serves APKs damaged on the way. */
	public volatile boolean corruptApks;
	/** Tokens the ring server takes as timed out (2006). */
	public final List<String> expiredTokens = Collections.synchronizedList(new ArrayList<String>());
	/** The last SMS code the carrier stand-in sent, by phone number. */
	public final Map<String, String> sentCodes = Collections.synchronizedMap(new HashMap<String, String>());

	private StandInServer() throws Exception {
		catalog = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/catalog.json").toPath()),
				StandardCharsets.UTF_8));
		JSONArray singers = catalog.getJSONArray("singers");
		for (int i = 0; i < singers.length(); i++) {
			singerNames.put(singers.getJSONObject(i).getString("id"), singers.getJSONObject(i).getString("name"));
		}
		JSONArray list = catalog.getJSONArray("songs");
		for (int i = 0; i < list.length(); i++) {
			songs.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
		}
		upgradeCode = catalog.getJSONObject("upgrade").getString("code");
		new File(dir, "uploads").mkdirs();
		if (!KEYSTORE.isFile()) {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", KEYSTORE.getPath(), "-storetype", "pkcs12", "-storepass", "standin", "-alias",
					"release", "-keyalg", "RSA", "-keysize", "2048", "-validity", "10000", "-dname",
					"CN=Stand-in release key").inheritIO().start();
			keytool.waitFor();
		}
	}

	/** The maker's release key, as the stand-in has it: APKs are signed with it. */
	private static final File KEYSTORE = new File("target/standin/release.p12");

	private static KeyStore.PrivateKeyEntry releaseKey() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		java.io.FileInputStream in = new java.io.FileInputStream(KEYSTORE);
		store.load(in, "standin".toCharArray());
		in.close();
		return (KeyStore.PrivateKeyEntry) store.getEntry("release",
				new KeyStore.PasswordProtection("standin".toCharArray()));
	}

	/** The certificate of the release key, which the installed app carries too. */
	public byte[] releaseCertificate() throws Exception {
		return releaseKey().getCertificate().getEncoded();
	}

	/** Starts the server once per process. */
	public static synchronized StandInServer start() throws Exception {
		if (instance == null) {
			System.setProperty("java.awt.headless", "true");
			final StandInServer server = new StandInServer();
			final ServerSocket socket = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
			Thread accept = new Thread("stand-in server") {
				@Override
				public void run() {
					while (true) {
						try {
							final Socket client = socket.accept();
							new Thread("stand-in request") {
								@Override
								public void run() {
									server.serve(client);
								}
							}.start();
						} catch (IOException e) {
							return;
						}
					}
				}
			};
			accept.setDaemon(true);
			accept.start();
			instance = server;
		}
		return instance;
	}

	// ---------------------------------------------------------------- HTTP

	private static final class Request {
		String method, path;
		final Map<String, String> query = new HashMap<String, String>();
		final Map<String, String> headers = new HashMap<String, String>();
		byte[] body = new byte[0];

		String form(String key) throws Exception {
			return parse(new String(body, StandardCharsets.UTF_8)).get(key);
		}
	}

	private static final class Reply {
		int status = 200;
		String type = "application/json; charset=UTF-8";
		byte[] body;

		Reply(String text) {
			body = text.getBytes(StandardCharsets.UTF_8);
		}

		Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1 && c != '\n';) {
			if (c != '\r') {
				out.write(c);
			}
		}
		return out.toString("UTF-8");
	}

	static Map<String, String> parse(String text) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				// The '+' is kept as a plus sign both in the query and in form bodies read through
				// form() and ring(), unlike application/x-www-form-urlencoded, where '+' stands
				// for a space.
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
			}
		}
		return map;
	}

	/**
	 * Each connection carries one request and is then closed, and every reply says Connection:
	 * close, unlike an HTTP/1.1 server, which keeps connections open by default.
	 */
	private void serve(Socket client) {
		try {
			if (offline) {
				return;
			}
			InputStream in = new BufferedInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			String[] first = line(in).split(" ");
			Request request = new Request();
			request.method = first[0];
			String target = first[1];
			int q = target.indexOf('?');
			request.path = q < 0 ? target : target.substring(0, q);
			if (q >= 0) {
				// The welcome request sends its JSON unencoded, so '+' stays itself.
				request.query.putAll(parse(target.substring(q + 1)));
			}
			for (String h; !(h = line(in)).isEmpty();) {
				int colon = h.indexOf(':');
				// Only the last value of a repeated header is kept, where HTTP lets a header
				// appear more than once.
				request.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(request.headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
			// The body is read only by Content-Length, unlike an HTTP/1.1 server, which must also
			// take a chunked body; without that header, the body stays empty.
			String length = request.headers.get("content-length");
			if (length != null) {
				request.body = new byte[Integer.parseInt(length)];
				for (int read = 0; read < request.body.length;) {
					int n = in.read(request.body, read, request.body.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
			}
			Reply reply;
			try {
				reply = route(request);
			} catch (Exception e) {
				e.printStackTrace();
				reply = new Reply("{}");
				reply.status = 500;
			}
			// Every status other than 200 gets the reason phrase "Error", where HTTP gives each
			// code its own, for example "Not Found" for 404; a client that reads only the status
			// code sees no difference.
			out.write(("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\nContent-Type: "
					+ reply.type + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n")
					.getBytes(StandardCharsets.US_ASCII));
			out.write(reply.body);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	private Reply route(Request r) throws Exception {
		String p = r.path;
		if (p.startsWith("/music/")) {
			return music(p.substring(7), r);
		} else if (p.startsWith("/comm/")) {
			return comm(p.substring(6), r);
		} else if (p.equals("/msc/understand")) {
			return new Reply(understand(r.query.get("doit"), new JSONObject(r.form("text"))).toString());
		} else if (p.startsWith("/ring/")) {
			return new Reply(ring(p.substring(6), r).toString());
		} else if (p.startsWith("/media/")) {
			return media(p.substring(7));
		}
		Reply none = new Reply("{}");
		none.status = 404;
		return none;
	}

	// ---------------------------------------------------------------- maker's servers

	/** The envelope {"code":..,"data":{"info":{..},"list":[..]}} with every leaf as text. */
	private static JSONObject envelope(int code, JSONObject info, JSONArray list) throws Exception {
		JSONObject data = new JSONObject().put("info", info).put("list", list == null ? new JSONArray() : list);
		return new JSONObject().put("code", code).put("data", data);
	}

	/** The info and list of a request built with RequestData (para=JSON&check=..). */
	private static JSONObject para(Request r) throws Exception {
		String para = r.query.get("para");
		if (para == null) {
			para = r.form("para");
		}
		return new JSONObject(para);
	}

	private Reply music(String action, Request r) throws Exception {
		if ("upload/log.action".equals(action)) {
			return new Reply(upload(r).toString());
		}
		JSONObject para = para(r);
		JSONObject info = para.optJSONObject("info");
		if ("config.action".equals(action)) {
			JSONArray list = new JSONArray().put(new JSONObject().put("url",
					MEDIA + "/image/welcome-" + para.optString("company", "default") + ".png"));
			return new Reply(envelope(1, new JSONObject(), list).toString());
		} else if ("recomtype.action".equals(action)) {
			String type = "1".equals(info.optString("type")) ? "1" : "2";
			JSONObject tiles = catalog.getJSONObject("tiles").getJSONObject(type);
			JSONArray list = new JSONArray();
			JSONArray items = tiles.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject t = items.getJSONObject(i);
				list.put(new JSONObject().put("showname", t.getString("showname")).put("name", t.getString("name"))
						.put("seriesid", t.getString("seriesid")).put("source", t.getString("source"))
						.put("online", t.getString("online")).put("random", "0").put("action", "0")
						.put("image", "").put("sorceurl", "")
						.put("picture", MEDIA + "/image/tile-" + t.getString("seriesid") + ".png")
						.put("width", "1").put("height", "1").put("row", String.valueOf(t.getInt("row")))
						.put("column", String.valueOf(t.getInt("column"))).put("idx", String.valueOf(i)));
			}
			JSONObject out = new JSONObject().put("type", type).put("vsn", String.valueOf(tiles.getInt("vsn")));
			return new Reply(envelope(12020001, out, list).toString());
		} else if ("findtype.action".equals(action)) {
			JSONArray ids = tile(info.optString("seriesid")).optJSONArray("songs");
			JSONArray list = new JSONArray();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject s = songs.get(ids.getString(i));
				list.put(new JSONObject().put("muname", s.getString("name")).put("songid", s.getString("id"))
						.put("singer", singer(s)).put("muurl", playUrl(s)).put("muinfo", s.getString("album")));
			}
			JSONObject out = new JSONObject().put("size", String.valueOf(list.length())).put("source", "1");
			return new Reply(envelope(ids == null ? 11040002 : 11040001, out, list).toString());
		} else if ("recommend2.action".equals(action)) {
			return new Reply("POST".equals(r.method) ? recommendSearch(para).toString() : recommendByType(info).toString());
		} else if ("findapp.action".equals(action)) {
			JSONArray list = new JSONArray();
			JSONArray apps = catalog.getJSONArray("apps");
			for (int i = 0; i < apps.length(); i++) {
				JSONObject a = apps.getJSONObject(i);
				list.put(new JSONObject().put("sourceurl", MEDIA + "/apk/" + a.getString("file"))
						.put("download", MEDIA + "/apk/" + a.getString("file"))
						.put("bigimg", MEDIA + "/image/app-" + a.getString("package") + "-prompt.png;" + MEDIA + "/image/app-"
								+ a.getString("package") + "-installed.png;" + MEDIA + "/image/app-" + a.getString("package") + "-guide.png"));
			}
			return new Reply(envelope(1, new JSONObject(), list).toString());
		} else if ("operate.action".equals(action)) {
			operateLogs.add(para);
			append(new File(dir, "operate.log"), para.toString() + "\n");
			return new Reply(envelope(10190001, new JSONObject(), null).toString());
		}
		return new Reply(envelope(0, new JSONObject(), null).toString());
	}

	private JSONObject tile(String seriesid) throws Exception {
		for (String type : new String[] { "1", "2" }) {
			JSONArray items = catalog.getJSONObject("tiles").getJSONObject(type).getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i).getString("seriesid").equals(seriesid)) {
					return items.getJSONObject(i);
				}
			}
		}
		return new JSONObject();
	}

	private String singer(JSONObject song) throws Exception {
		return singerNames.get(song.getString("singer"));
	}

	/** A play URL that the player reads as valid for the next hour. */
	private String playUrl(JSONObject song) throws Exception {
		long expiry = System.currentTimeMillis() / 1000 + 3600;
		return MEDIA + "/song/" + song.getString("id") + ".mp3?id=" + song.getString("id") + "&e=" + expiry
				+ "&source=standin";
	}

	private JSONObject recommendByType(JSONObject info) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject s : songs.values()) {
			if (s.getString("style").equals(info.optString("type"))) {
				list.put(new JSONObject().put("muname", s.getString("name")).put("songid", s.getString("id"))
						.put("singer", singer(s)).put("muurl", playUrl(s)).put("muinfo", s.getString("album")));
			}
		}
		return envelope(12020001, new JSONObject().put("type", info.optString("type")).put("source", "1"), list);
	}

	/** The POST search: the hot list when nothing is named, else by singer, song, album or style. */
	private JSONObject recommendSearch(JSONObject para) throws Exception {
		String singer = para.optString("singer", ""), name = para.optString("name", "");
		String album = para.optString("album", ""), type = para.optString("type", "");
		if (!name.isEmpty() || !album.isEmpty()) {
			String key = name.isEmpty() ? "album" : "name";
			String value = name.isEmpty() ? album : name;
			JSONArray group = new JSONArray();
			for (JSONObject s : songs.values()) {
				if (s.getString(key).equals(value) && (singer.isEmpty() || singer.equals(singer(s)))) {
					group.put(new JSONObject().put("muname", s.getString("name")).put("muinfo", s.getString("album"))
							.put("muurl", new JSONArray().put(playUrl(s))).put("singer", new JSONArray().put(singer(s))));
				}
			}
			JSONArray list = new JSONArray().put(new JSONObject().put("group", value).put("info", group.toString()));
			JSONObject info = new JSONObject().put("group", new JSONArray().put(value).toString());
			return envelope(name.isEmpty() ? 10070001 : 10050001, info, group.length() == 0 ? new JSONArray() : list);
		}
		JSONArray list = new JSONArray();
		String title;
		int code;
		if (!singer.isEmpty()) {
			for (JSONObject s : songs.values()) {
				if (singer.equals(singer(s))) {
					list.put(hotItem(s));
				}
			}
			title = singer;
			code = 10060001;
		} else if (!type.isEmpty()) {
			for (JSONObject s : songs.values()) {
				if (type.equals(s.getString("style"))) {
					list.put(hotItem(s));
				}
			}
			title = type;
			code = 10080001;
		} else {
			JSONArray hot = catalog.getJSONArray("hot");
			for (int i = 0; i < hot.length(); i++) {
				list.put(hotItem(songs.get(hot.getString(i))));
			}
			title = "热门推荐";
			code = 10030001;
		}
		return envelope(code, new JSONObject().put("name", title), list);
	}

	private JSONObject hotItem(JSONObject s) throws Exception {
		return new JSONObject().put("muname", s.getString("name")).put("muid", s.getString("id")).put("singer", singer(s));
	}

	/** Keeps the uploaded file part and answers the success code. */
	private JSONObject upload(Request r) throws Exception {
		String type = r.headers.get("content-type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		String para = null;
		File saved = null;
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			if (head.contains("name=\"upload\"")) {
				saved = new File(dir, "uploads/" + System.currentTimeMillis() + "-log.zip");
				FileOutputStream out = new FileOutputStream(saved);
				out.write(content.getBytes(StandardCharsets.ISO_8859_1));
				out.close();
			} else if (head.contains("name=\"para\"")) {
				para = content;
			}
		}
		boolean ok = saved != null && para != null;
		// The feedback's ticket: the error code of the log and the upload's number.
		String ticket = ok ? new JSONObject(para).optString("errcode") + "-" + saved.getName().substring(0, saved.getName().indexOf('-')) : "";
		return envelope(ok ? 10060001 : 10060002, new JSONObject().put("errorcode", ticket), null);
	}

	private Reply comm(String action, Request r) throws Exception {
		if ("upgrades.action".equals(action)) {
			JSONObject para = para(r);
			JSONObject upgrade = catalog.getJSONObject("upgrade");
			JSONArray modules = para.getJSONArray("list");
			JSONObject map = new JSONObject();
			for (int i = 0; i < modules.length(); i++) {
				JSONObject m = modules.getJSONObject(i);
				if (upgradeOffered && upgrade.getString("module").equals(m.optString("module"))
						&& newer(upgrade.getString("modulevsn"), m.optString("modulevsn"))) {
					byte[] apk = apk(upgrade.getString("file"));
					CRC32 crc = new CRC32();
					crc.update(apk);
					map.put(upgrade.getString("module"), new JSONObject().put("module", upgrade.getString("module"))
							.put("modulevsn", upgrade.getString("modulevsn")).put("code", upgradeCode)
							.put("msg", upgrade.getString("msg")).put("checkcode", String.valueOf(crc.getValue()))
							.put("url", MEDIA + "/apk/" + upgrade.getString("file")));
				}
			}
			if (map.length() == 0) {
				return new Reply(envelope(10020002, new JSONObject(), null).toString());
			}
			String sn = para.getJSONObject("info").optString("sn");
			JSONObject reply = envelope(10020001, new JSONObject().put("key", md5(sn).substring(0, 12)), null);
			reply.getJSONObject("data").put("map", map);
			return new Reply(reply.toString());
		} else if ("heartbeat.action".equals(action)) {
			return new Reply(envelope(10050001, new JSONObject(), null).toString());
		}
		// devicereg and login have no caller: they refuse.
		return new Reply(envelope(40040005, new JSONObject(), null).toString());
	}

	static boolean newer(String offered, String installed) {
		String[] a = offered.split("\\."), b = installed.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- cloud search

	private JSONObject understand(String doit, JSONObject request) throws Exception {
		JSONObject param = request.getJSONObject("reqparam");
		JSONObject reply = new JSONObject();
		if ("songsearch".equals(doit) || "songsearchbyqarec".equals(doit)) {
			String token;
			int page = 1, size = PAGE_SIZE;
			if ("songsearch".equals(doit)) {
				token = token(param.optString("searchcontent"));
			} else {
				token = param.optString("qareccontent");
				JSONObject qry = request.optJSONObject("reqqrybase");
				page = Math.max(1, qry == null ? 1 : qry.optInt("pagenum", 1));
				size = Math.max(1, qry == null ? PAGE_SIZE : qry.optInt("pagesize", PAGE_SIZE));
			}
			List<JSONObject> found = match(token);
			if (found.isEmpty()) {
				return reply.put("respbase", new JSONObject().put("status", "0").put("returndesc", "没有找到相关歌曲"));
			}
			JSONArray infos = new JSONArray();
			for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
				infos.put(songInfo(found.get(i)));
			}
			reply.put("respbase", new JSONObject().put("status", "1"));
			reply.put("respparam", new JSONObject().put("size", String.valueOf(size)).put("qareccontent", token)
					.put("allsize", String.valueOf(found.size()))
					.put("songbaseinfolist", new JSONObject().put("songbaseinfo", infos)));
			reply.put("respqrybase", new JSONObject().put("pagetotal", String.valueOf((found.size() + size - 1) / size))
					.put("totalsize", String.valueOf(found.size())));
		} else {
			JSONObject song = songs.get(param.optString("songids"));
			if (song == null) {
				return reply.put("respbase", new JSONObject().put("status", "0").put("returndesc", "歌曲不存在"));
			}
			reply.put("respbase", new JSONObject().put("status", "1"));
			if ("qrysongotherinfo".equals(doit)) {
				JSONObject other = new JSONObject().put("songid", song.getString("id")).put("lyric",
						song.getJSONArray("lrc").length() == 0 ? "" : MEDIA + "/lrc/" + song.getString("id") + ".lrc");
				reply.put("respparam", new JSONObject().put("songotherinfolist",
						new JSONObject().put("songotherinfo", new JSONArray().put(other))));
			} else {
				reply.put("respparam", new JSONObject().put("size", "1").put("songbaseinfolist",
						new JSONObject().put("songbaseinfo", new JSONArray().put(songInfo(song)))));
			}
		}
		return reply;
	}

	/** The search text as a token: singer and song, or the word alone. */
	private String token(String text) {
		int de = text.indexOf("的");
		if (de > 0) {
			return "param:singer=" + text.substring(0, de) + "|param:song=" + text.substring(de + 1);
		}
		for (String name : singerNames.values()) {
			if (name.equals(text)) {
				return "param:singer=" + text;
			}
		}
		return "param:word=" + text;
	}

	private List<JSONObject> match(String token) throws Exception {
		Map<String, String> slots = new HashMap<String, String>();
		for (String slot : token.split("\\|")) {
			int eq = slot.indexOf('=');
			if (slot.startsWith("param:") && eq > 0) {
				slots.put(slot.substring(6, eq), slot.substring(eq + 1));
			}
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject s : songs.values()) {
			String word = slots.get("word");
			boolean hit = word != null ? !word.isEmpty() && (s.getString("name").contains(word)
					|| singer(s).equals(word) || s.getString("album").equals(word) || s.getString("style").equals(word))
					: (!slots.containsKey("singer") || singer(s).equals(slots.get("singer")))
							&& (!slots.containsKey("song") || s.getString("name").equals(slots.get("song")));
			if (hit) {
				found.add(s);
			}
		}
		return found;
	}

	private JSONObject songInfo(JSONObject s) throws Exception {
		JSONObject singer = new JSONObject().put("singerid", s.getString("singer")).put("singername", singer(s));
		JSONObject play = new JSONObject().put("playurl", playUrl(s)).put("playurlsrc", "standin")
				.put("bitrate", "128").put("playtype", "mp3").put("playreslevel", "0");
		return new JSONObject().put("songid", s.getString("id")).put("songname", s.getString("name"))
				.put("singerbaseinfolist", new JSONObject().put("singerbaseinfo", new JSONArray().put(singer)))
				.put("playinfolist", new JSONObject().put("playinfo", new JSONArray().put(play)));
	}

	// ---------------------------------------------------------------- ring server

	private static JSONObject status(int ret, String desc) throws Exception {
		return new JSONObject().put("ret", String.valueOf(ret)).put("suc", ret == 0 ? "true" : "false").put("desc", desc);
	}

	private JSONObject ring(String method, Request r) throws Exception {
		Map<String, String> form = parse(new String(r.body, StandardCharsets.UTF_8));
		String t = form.get("t");
		if ("get_progcontent".equals(method) || "searchringkuyin".equals(method) || "searchring".equals(method)
				|| "searchring_tag".equals(method)) {
			String pno = form.get("pno"), word = form.get("word");
			JSONArray found = new JSONArray();
			JSONArray rings = catalog.getJSONArray("rings");
			for (int i = 0; i < rings.length(); i++) {
				JSONObject ring = rings.getJSONObject(i);
				boolean hit = pno != null ? ring.getJSONArray("tags").toString().contains("\"" + pno + "\"")
						: word != null && matchesWords(ring, word);
				if (hit) {
					found.put(new JSONObject().put("resno", ring.getString("resno"))
							.put("resname", ring.getString("resname")).put("ressinger", ring.getString("ressinger"))
							.put("resfileurl", MEDIA + "/ring/" + ring.getString("resno") + ".mp3")
							.put("reslabel", ring.getJSONArray("tags").join(",").replace("\"", "")));
				}
			}
			return status(0, "成功").put("totalcount", String.valueOf(found.length()))
					.put("searchringkuyin".equals(method) ? "rings" : "progresinfo", found);
		} else if ("get_proginfo".equals(method)) {
			return status(0, "成功");
		}
		String phone = decode(form.get("pnum"), t);
		if ("get_randcode".equals(method)) {
			String code = String.format("%04d", random.nextInt(10000));
			synchronized (randCodes) {
				randCodes.put(phone, code);
			}
			sentCodes.put(phone, code);
			System.out.println("[stand-in carrier] SMS code for " + phone + ": " + code);
			return status(0, "验证码已发送");
		} else if ("login".equals(method)) {
			String code = decode(form.get("randcode"), t);
			synchronized (randCodes) {
				if (code == null || !code.equals(randCodes.get(phone))) {
					return status(5006, "验证码错误").put("logintoken", "");
				}
				randCodes.remove(phone);
			}
			return status(0, "登录成功").put("logintoken", newToken(phone));
		} else if ("get_login_token".equals(method)) {
			String old = form.get("logintoken");
			if (old != null && old.equals(tokens.get(phone))) {
				expiredTokens.remove(old);
				return status(0, "成功").put("logintoken", newToken(phone));
			}
			return status(2007, "令牌无效").put("logintoken", "");
		} else if ("open_set_diy".equals(method)) {
			String token = form.get("logintoken");
			if (token == null || !token.equals(tokens.get(phone))) {
				return status(2007, "令牌无效");
			}
			if (expiredTokens.contains(token)) {
				return status(2006, "令牌超时");
			}
			return ringOrdered ? status(0, "设置成功") : status(5110, "未订购彩铃业务");
		}
		return status(5555, "未知请求");
	}

	private boolean matchesWords(JSONObject ring, String word) throws Exception {
		for (String w : word.trim().split("\\s+")) {
			if (!w.isEmpty() && !ring.getString("resname").equals(w) && !ring.getString("ressinger").equals(w)) {
				return false;
			}
		}
		return true;
	}

	private synchronized String newToken(String phone) throws Exception {
		String token = md5(phone + System.nanoTime()).substring(0, 16);
		tokens.put(phone, token);
		return token;
	}

	/** A phone number or SMS code as the ring API encrypts it (DES, Base64, hex). */
	private String decode(String value, String t) {
		if (value == null || t == null) {
			return null;
		}
		try {
			String key = catalog.getString("ringAppKey");
			String desKey = key.substring(key.length() - 3) + t.substring(t.length() - 5);
			byte[] base64 = new byte[value.length() / 2];
			for (int i = 0; i < base64.length; i++) {
				base64[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(desKey.getBytes(StandardCharsets.US_ASCII))));
			return new String(cipher.doFinal(Base64.getDecoder().decode(new String(base64, StandardCharsets.US_ASCII))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- media

	private Reply media(String path) throws Exception {
		String name = path.substring(path.lastIndexOf('/') + 1);
		String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		if (path.startsWith("image/")) {
			return new Reply("image/png", png(base, 320, 200));
		} else if (path.startsWith("song/") || path.startsWith("ring/")) {
			return new Reply("audio/mpeg", mp3(base));
		} else if (path.startsWith("lrc/") && songs.containsKey(base)) {
			JSONArray lrc = songs.get(base).getJSONArray("lrc");
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < lrc.length(); i++) {
				text.append(lrc.getString(i)).append("\n");
			}
			return new Reply("text/plain; charset=UTF-8", text.toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("apk/")) {
			return new Reply("application/vnd.android.package-archive", corruptApks ? damaged(apk(name)) : apk(name));
		}
		Reply none = new Reply("");
		none.status = 404;
		return none;
	}

	/** A picture of one solid colour taken from its name. */
	static byte[] png(String name, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.6f, 0.8f));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * A short MP3: an ID3v2.3 tag whose APIC frame holds the cover (a PNG), then ten seconds of
	 * silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz).
	 */
	static byte[] mp3(String name) throws IOException {
		byte[] cover = png("cover-" + name, 176, 176);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0);
		frame.write("image/png".getBytes(StandardCharsets.US_ASCII));
		frame.write(0);
		frame.write(3);
		frame.write(0);
		frame.write(cover);
		byte[] apic = frame.toByteArray();
		int tagSize = 10 + apic.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, (byte) ((tagSize >> 21) & 0x7f), (byte) ((tagSize >> 14) & 0x7f),
				(byte) ((tagSize >> 7) & 0x7f), (byte) (tagSize & 0x7f) });
		out.write(new byte[] { 'A', 'P', 'I', 'C', (byte) (apic.length >> 24), (byte) (apic.length >> 16),
				(byte) (apic.length >> 8), (byte) apic.length, 0, 0 });
		out.write(apic);
		byte[] silent = new byte[417];
		silent[0] = (byte) 0xFF;
		silent[1] = (byte) 0xFB;
		silent[2] = (byte) 0x90;
		silent[3] = (byte) 0x44;
		for (int i = 0; i < 383; i++) {
			out.write(silent);
		}
		return out.toByteArray();
	}

	/**
	 * The APK of a file name in the catalogue: its manifest (package and version, as text) in a
	 * zip signed with the release key, as jarsigner signs.
	 */
	private synchronized byte[] apk(String file) throws Exception {
		if (apks.containsKey(file)) {
			return apks.get(file);
		}
		String pkg = null, version = null;
		JSONObject upgrade = catalog.getJSONObject("upgrade");
		if (upgrade.getString("file").equals(file)) {
			pkg = "com.lz.smart.music";
			version = upgrade.getString("modulevsn");
		}
		JSONArray apps = catalog.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getString("file").equals(file)) {
				pkg = apps.getJSONObject(i).getString("package");
				version = "1.0";
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Unlike a real APK, whose manifest is compiled binary XML beside the app's code and
		// resources, this zip holds only a one-line text manifest.
		ZipEntry entry = new ZipEntry("AndroidManifest.xml");
		entry.setTime(0);
		zip.putNextEntry(entry);
		zip.write(("<manifest package=\"" + pkg + "\" versionName=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		File unsigned = File.createTempFile("standin", ".apk");
		Files.write(unsigned.toPath(), bytes.toByteArray());
		KeyStore.PrivateKeyEntry key = releaseKey();
		ByteArrayOutputStream signed = new ByteArrayOutputStream();
		java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(unsigned);
		JarSigner.Builder builder = new JarSigner.Builder(key.getPrivateKey(),
				CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(key.getCertificateChain())));
		builder.signerName("RELEASE").build().sign(zipFile, signed);
		zipFile.close();
		unsigned.delete();
		apks.put(file, signed.toByteArray());
		return apks.get(file);
	}

	/** The APK with its manifest changed after signing, as a damaged download has it. */
	private static byte[] damaged(byte[] apk) throws IOException {
		java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(apk));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		for (ZipEntry e; (e = in.getNextEntry()) != null;) {
			byte[] data = in.readAllBytes();
			if (e.getName().equals("AndroidManifest.xml")) {
				data[data.length / 2] ^= 0x20;
			}
			out.putNextEntry(new ZipEntry(e.getName()));
			out.write(data);
			out.closeEntry();
		}
		out.close();
		return bytes.toByteArray();
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static synchronized void append(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file, true);
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
	}
}
