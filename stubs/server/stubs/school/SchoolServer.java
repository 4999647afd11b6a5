// A stand-in for the school's web service (SchoolService.asmx and the .ashx handlers on service.example /
// school.example), for tests and the start example. It keeps users, flags, banners, notes, lists and chat
// messages in memory, seeded from stubs/seed.json (images from stubs/images/), and stores every change.
package stubs.school;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class SchoolServer {

	private static final String IMG = "http://service.example/images/";
	private static final String ASMX = "/SchoolService.asmx/";
	/** Push switches in the order of FunPushOnOrOff's Type 1..7. */
	private static final String[] PUSH = { "NoticeFlag", "DynamicFlag", "MessageFlag", "ProjectFlag", "MenuFlag",
			"HomeWorkFlag", "ChatRoomFlag" };
	private static final String[] COUNTERS = { "TongZhiFlag", "DongTaiFlag", "KeTiFlag", "CaiDanFlag", "ZuoYeFlag",
			"XinXiFlag", "LiaoTianShiFlag", "FukuanFlag", "RiliFlag", "GonggaoFlag", "FankuiFlag" };
	private static final String[] PROFILE = { "Name", "Birthday", "Gender", "Mobile", "Brief", "Url", "Location", "Email" };
	/** Module lists the seed keeps as they are sent: FunGet + the school's key. */
	private static final List<String> LISTS = List.of("MClass", "KSClass", "FClass", "MTeacher", "MStuSmallClass", "CClass");
	/** Calls that carry a password: the service takes them over https only. */
	private static final List<String> TLS_ONLY = List.of(ASMX + "FunLogin4", ASMX + "FunUserChangePassword");

	private record Reply(int code, String type, byte[] body) {
	}

	private static HttpServer server;
	private static JSONObject db;
	private static final Map<String, byte[]> uploads = new HashMap<>();

	private SchoolServer() {
	}

	// ---- test hooks ----

	/** Loads the seed and listens on service.example:80 and :443 (127.0.0.1), once per JVM. */
	public static synchronized void start() {
		if (server != null)
			return;
		reset();
		// the server's threads are daemons (they inherit it from the thread that starts it), so the JVM can exit
		FutureTask<HttpServer> task = new FutureTask<>(SchoolServer::bind);
		Thread t = new Thread(task, "school-stand-in");
		t.setDaemon(true);
		t.start();
		try {
			server = task.get();
		} catch (Exception e) {
			throw new IllegalStateException("school stand-in cannot listen on 127.0.0.1:80 and 443", e);
		}
	}

	private static HttpServer bind() throws Exception {
		// the address the hosts file gives service.example (127.0.0.1); https on 443 with the key the build
		// makes (javax.net.ssl.keyStore)
		InetAddress host = InetAddress.getByName("service.example");
		HttpsServer tls = HttpsServer.create(new InetSocketAddress(host, 443), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		serve(tls);
		return serve(HttpServer.create(new InetSocketAddress(host, 80), 0));
	}

	private static HttpServer serve(HttpServer s) {
		s.createContext("/", SchoolServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread d = new Thread(r);
			d.setDaemon(true);
			return d;
		}));
		s.start();
		return s;
	}

	/** Reloads the seed, dropping every stored change. */
	public static synchronized void reset() {
		try {
			db = new JSONObject(new String(Files.readAllBytes(new File(dir(), "seed.json").toPath()), UTF_8));
			JSONObject defaults = db.getJSONObject("userDefaults");
			JSONArray users = db.getJSONArray("users");
			for (int i = 0; i < users.length(); i++)
				for (Iterator<String> k = defaults.keys(); k.hasNext();) {
					String key = k.next();
					if (!users.getJSONObject(i).has(key))
						users.getJSONObject(i).put(key, defaults.get(key));
				}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot read the seed", e);
		}
		uploads.clear();
	}

	/** A field of the user with that login UID (e.g. "PWD", "TongZhiFlag", "Token"), or null. */
	public static synchronized String get(String uid, String field) {
		JSONObject u = user("UID", uid);
		return u == null ? null : u.optString(field, null);
	}

	public static synchronized void set(String uid, String field, String value) {
		try {
			need(user("UID", uid), "unknown user " + uid).put(field, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static synchronized void deleteNote(String fid) {
		JSONArray notes = db.optJSONArray("notes");
		for (int i = 0; i < notes.length(); i++)
			if (notes.optJSONObject(i).optString("FID").equals(fid)) {
				notes.remove(i);
				return;
			}
		throw new IllegalArgumentException("unknown note " + fid);
	}

	// ---- HTTP ----

	private static File dir() {
		return new File(System.getProperty("school.stubs", "stubs"));
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			if (TLS_ONLY.contains(ex.getRequestURI().getPath()) && !(ex instanceof HttpsExchange))
				r = new Reply(403, "text/plain; charset=utf-8", "https only".getBytes(UTF_8));
			else {
				synchronized (SchoolServer.class) {
					r = route(ex.getRequestURI().getPath(), form(ex.getRequestURI().getRawQuery()), body);
				}
			}
		} catch (Exception e) {
			r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.code, r.body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(r.body);
		}
	}

	private static Reply route(String path, Map<String, String> q, byte[] body) throws Exception {
		Reply notFound = new Reply(404, "text/plain", "not found".getBytes(UTF_8));
		if (path.startsWith("/images/")) {
			String name = path.substring(8);
			File f = new File(new File(dir(), "images"), name);
			byte[] b = uploads.get(name);
			if (b == null && !name.contains("/") && f.isFile())
				b = Files.readAllBytes(f.toPath());
			String type = name.endsWith(".png") ? "image/png"
					: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
			return b == null ? notFound : new Reply(200, type, b);
		}
		switch (path) {
		case "/GetList.ashx":
			return json(banners(q.get("uid")));
		case "/GetLogo.ashx":
			JSONObject logo = db.optJSONObject("logo");
			return json(logo == null ? new JSONObject()
					: new JSONObject().put("img", img(logo.getString("img"))).put("link", logo.getString("link")));
		case "/SchooleVersion.ashx":
		case "/SchooleVersion2.ashx":
			String edition = path.contains("2") ? "basic" : "standard";
			String v = db.getJSONObject("versions").getString(edition);
			String text = newer(v, q.get("Version")) ? "https://service.example/apk/school-" + edition + "-" + v + ".apk" : "0";
			return new Reply(200, "text/plain; charset=utf-8", text.getBytes(UTF_8));
		}
		if (!path.startsWith(ASMX))
			return notFound;
		String fun = path.substring(ASMX.length());
		if (fun.equals("FunMessageToClass") || fun.equals("FunMessageWhoToWho")) {
			String result = "0", msg;
			try {
				msg = post(fun.equals("FunMessageToClass"), form(new String(body, UTF_8)));
			} catch (IllegalArgumentException e) {
				result = "1";
				msg = e.getMessage();
			}
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Upload><Result>" + result + "</Result><Msg>" + msg
					+ "</Msg></Upload>";
			return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(UTF_8));
		}
		JSONObject d;
		try {
			d = call(fun, new JSONObject(new String(body, UTF_8)));
		} catch (JSONException e) {
			d = fail("bad request: " + e.getMessage());
		}
		return d == null ? notFound : json(new JSONObject().put("d", d));
	}

	private static Reply json(JSONObject o) {
		return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(UTF_8));
	}

	/** Parses a query string or form body (UTF-8). */
	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty())
			for (String p : s.split("&")) {
				int eq = p.indexOf('=');
				m.put(URLDecoder.decode(eq < 0 ? p : p.substring(0, eq), UTF_8),
						eq < 0 ? "" : URLDecoder.decode(p.substring(eq + 1), UTF_8));
			}
		return m;
	}

	// ---- SchoolService.asmx functions; null = no such function ----

	private static JSONObject call(String fun, JSONObject req) throws JSONException {
		if (fun.equals("FunLogin4"))
			return login(req);
		String rid = req.optString("RID");
		JSONObject u = user("RID", rid);
		if (u == null)
			return fail("unknown RID");
		JSONObject school = find(db.getJSONArray("schools"), "id", u.getString("school"));
		JSONObject note = find(db.getJSONArray("notes"), "FID", req.optString("FID"));
		JSONArray list = new JSONArray();
		switch (fun) {
		case "FunGetToken":
			u.put("Token", req.optString("Token"));
			return ok();
		case "FUNCommonAccessProject":
			return copy(ok(), u, COUNTERS);
		case "FunUserChangePassword":
			if (req.optString("PWD").isEmpty())
				return fail("empty password");
			u.put("PWD", req.getString("PWD"));
			return ok();
		case "FunPushOnOrOff":
			int type = number(req.optString("Type"), 0);
			String value = req.optString("TypeValue");
			if (type < 1 || type > 7 || !(value.equals("0") || value.equals("-1")))
				return fail("bad Type or TypeValue");
			u.put(PUSH[type - 1], value);
			return ok();
		case "FUNMessageflag3":
			return new JSONObject().put("ArticleFlag", note == null ? -1 : 0);
		case "FunSchooleCollect":
			if (note == null)
				return fail("unknown FID");
			JSONArray by = array(note, "CollectedBy");
			boolean had = contains(by, rid);
			if (!had)
				by.put(rid);
			return ok().put("msg", had ? "Already collected" : "Collected");
		case "FunSchooleEulogy":
			int face = req.optInt("FeelLook", -1);
			if (note == null || face < 0 || face > 2)
				return fail(note == null ? "unknown FID" : "bad FeelLook");
			JSONArray faces = array(note, "Faces");
			for (int i = faces.length() - 1; i >= 0; i--)
				if (faces.getJSONObject(i).getString("RID").equals(rid))
					faces.remove(i);
			faces.put(new JSONObject().put("RID", rid).put("Face", face).put("Time", now("yyyy-MM-dd HH:mm")));
			return ok();
		case "FunGetSchooleNote":
			return notes(u, school, req);
		case "FunClassMessageActualTimeList2":
		case "FunMessageActualTimeList2":
			return chats(fun.startsWith("FunClass"), u, req);
		case "FunGetCTitle":
			String month = req.optString("Month");
			if (!month.matches("\\d{4}-(0[1-9]|1[0-2])"))
				return fail("bad Month");
			JSONArray cal = school.getJSONArray("calendar");
			for (int i = 0; i < cal.length(); i++) {
				int day = cal.getJSONObject(i).getInt("day");
				String date = String.format("%s-%02d", month, day);
				if (day <= YearMonth.parse(month).lengthOfMonth())
					list.put(item(date, date + " " + cal.getJSONObject(i).getString("title")));
			}
			return ok().put("List", list);
		case "FunGetPTitle":
			JSONArray pay = school.getJSONArray("payments");
			for (int i = 0; i < pay.length(); i++) {
				JSONObject p = pay.getJSONObject(i);
				list.put(item(p.getString("ID"), p.getString("title") + " " + p.getString("amount")));
			}
			return ok().put("List", list);
		case "FunGetWallImagePath":
		case "FunGetSchoolInfo":
			JSONArray lines = school.getJSONArray(fun.equals("FunGetSchoolInfo") ? "info" : "wall");
			for (int i = 0; i < lines.length(); i++)
				list.put(item(String.valueOf(i + 1), fun.equals("FunGetSchoolInfo") ? lines.getString(i) : img(lines.getString(i))));
			return ok().put("List", list);
		}
		if (fun.startsWith("FunGet") && LISTS.contains(fun.substring(6)))
			return ok().put("List", school.getJSONArray(fun.substring(6)));
		return null;
	}

	private static JSONObject login(JSONObject req) throws JSONException {
		JSONObject u = user("UID", req.optString("UID"));
		if (u == null || !u.getString("PWD").equals(req.optString("PWD")))
			return fail("wrong user name or password");
		JSONObject d = ok().put("ID", u.getString("ID")).put("RID", u.getString("RID")).put("SchooleID", u.getString("school"));
		copy(d, u, PROFILE).put("Photo", img(u.getString("Photo"))).put("BigPhoto", img(u.getString("BigPhoto")));
		String edition = u.getString("ForVersion").equals("S") ? "basic" : "standard";
		d.put("Role", u.getString("Role")).put("ForVersion", u.getString("ForVersion"))
				.put("IsNewVersion", newer(db.getJSONObject("versions").getString(edition), req.optString("Version")) ? 1 : 0);
		copy(copy(d, u, PUSH), u, COUNTERS);
		JSONObject s = u.optJSONObject("student");
		if (s != null)
			s = new JSONObject(s.toString()).put("Photo", img(s.getString("Photo")));
		return d.put("StudentModel", s == null ? JSONObject.NULL : s);
	}

	private static JSONObject banners(String uid) throws JSONException {
		JSONObject u = user("ID", uid);
		if (u == null)
			return new JSONObject().put("code", 1);
		JSONArray in = find(db.getJSONArray("schools"), "id", u.getString("school")).getJSONArray("banners"), out = new JSONArray();
		for (int i = 0; i < in.length(); i++) {
			JSONObject b = in.getJSONObject(i);
			out.put(new JSONObject().put("id", b.getInt("id")).put("smallimg", img(b.getString("smallimg")))
					.put("bigimg", img(b.getString("bigimg"))).put("link", b.getString("link")).put("version", b.getInt("version")));
		}
		return new JSONObject().put("code", 0).put("mlist", out);
	}

	/** The notes of a type in the user's school (and class), newest first, one page. */
	private static JSONObject notes(JSONObject u, JSONObject school, JSONObject req) throws JSONException {
		int type = number(req.optString("Type"), 0);
		if (type < 1 || type > 5)
			return fail("bad Type");
		String cls = req.optString("ClassID", "0");
		int page = Math.max(1, number(req.optString("PageIndex"), 1)), size = number(req.optString("PageSize"), 10);
		size = size < 1 ? 10 : size;
		List<JSONObject> found = new ArrayList<>();
		JSONArray all = db.getJSONArray("notes");
		for (int i = 0; i < all.length(); i++) {
			JSONObject n = all.getJSONObject(i);
			if (n.getInt("Type") == type && user("RID", n.getString("RID")).getString("school").equals(school.getString("id"))
					&& (cls.equals("0") || cls.isEmpty() || contains(array(n, "Classes"), cls)))
				found.add(n);
		}
		found.sort((a, b) -> b.optString("Time").compareTo(a.optString("Time")));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(page * size, found.size()); i++)
			out.put(note(found.get(i), u.getString("RID")));
		return ok().put("NoteList", out);
	}

	private static JSONObject note(JSONObject n, String asker) throws JSONException {
		JSONObject a = user("RID", n.getString("RID"));
		JSONObject o = new JSONObject().put("FID", n.getString("FID")).put("RID", a.getString("RID"));
		person(o, a).put("SmallPhoto", img(a.getString("Photo"))).put("BigPhoto", img(a.getString("BigPhoto")))
				.put("Time", n.getString("Time")).put("Text", n.getString("Text"));
		JSONArray pics = array(n, "Pictures"), faces = array(n, "Faces"), comments = array(n, "Comments");
		JSONArray p = new JSONArray(), f = new JSONArray(), c = new JSONArray();
		for (int i = 0; i < pics.length(); i++)
			p.put(new JSONObject().put("Small", img(pics.getString(i))).put("Big", img(pics.getString(i))));
		int show = 0;
		for (int i = 0; i < faces.length(); i++) {
			JSONObject x = faces.getJSONObject(i), by = user("RID", x.getString("RID"));
			show += x.getInt("Face") == 1 ? 1 : 0;
			f.put(new JSONObject().put("RID", x.getString("RID")).put("UserName", name(by)).put("SmallPhoto", img(by.getString("Photo")))
					.put("Face", x.getInt("Face")).put("Time", x.getString("Time")));
		}
		for (int i = 0; i < comments.length(); i++) {
			JSONObject x = comments.getJSONObject(i), by = user("RID", x.getString("RID"));
			c.put(new JSONObject().put("RID", x.getString("RID")).put("UserName", name(by)).put("SmallPhoto", img(by.getString("Photo")))
					.put("Text", x.getString("Text")).put("Time", x.getString("Time")));
		}
		return o.put("Pictures", p).put("VideoPicture", img(n.optString("VideoPicture"))).put("Video", n.optString("Video"))
				.put("ShowNumb", show).put("PhizNumb", faces.length()).put("CommentNumb", comments.length())
				.put("Collect", contains(array(n, "CollectedBy"), asker)).put("Faces", f).put("Comments", c);
	}

	/** A page of a class conversation or of the conversation between the user and a person, oldest first. */
	private static JSONObject chats(boolean cls, JSONObject u, JSONObject req) throws JSONException {
		String other = req.optString(cls ? "ClassID" : "ConnectionPersonID");
		if (!(cls ? isClass(u, other) : user("RID", other) != null))
			return new JSONObject().put("Status", "1").put("Msg", cls ? "unknown class" : "unknown person");
		List<JSONObject> conv = conversation(cls, u.getString("RID"), other);
		int to = conv.size(), size = req.optString("Operate").equals("down") ? 10 : 5;
		if (req.optString("Operate").equals("up")) {
			int before = number(req.optString("MessageID"), -1);
			if (before < 0)
				return fail("bad MessageID");
			size = Math.max(1, number(req.optString("PageSize"), 10));
			to = 0;
			while (to < conv.size() && conv.get(to).getInt("MessageID") < before)
				to++;
		}
		String p = cls ? "Person" : "ConnectionPerson";
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, to - size); i < to; i++) {
			JSONObject m = conv.get(i), a = user("RID", m.getString("From"));
			JSONObject o = new JSONObject().put(p + "ID", a.getInt("RID")).put("Big" + p + "Picture", img(a.getString("BigPhoto")))
					.put("Small" + p + "Picture", img(a.getString("Photo"))).put("MessageTime", m.getString("Time"))
					.put("Type", m.getInt("Type")).put("Picture", img(m.optString("Picture"))).put("PictureBig", img(m.optString("Picture")))
					.put("Message", m.optString("Message")).put("Video", img(m.optString("Video")))
					.put("VideoPicture", img(m.optString("VideoPicture"))).put("YinPinUrl", img(m.optString("YinPin")));
			person(o, a).put("MessageID", m.getInt("MessageID"))
					.put("BeforeMessageID", i == 0 ? "" : String.valueOf(conv.get(i - 1).getInt("MessageID")));
			out.put(o);
		}
		return ok().put(cls ? "ClassMessageModeList" : "MessageModeList", out);
	}

	/** Stores a posted chat message and returns its MessageID; IllegalArgumentException tells why not. */
	private static String post(boolean cls, Map<String, String> f) {
		try {
			String rid = f.getOrDefault("RID", ""), other = f.getOrDefault(cls ? "ClassID" : "ConnectionPersonID", "");
			JSONObject u = need(user("RID", rid), "unknown RID");
			need(cls ? (isClass(u, other) ? u : null) : user("RID", other), cls ? "unknown class" : "unknown person");
			int type = number(f.get("MessageType"), 0), id = 0;
			if (type < 1 || type > 4 || type == 2 && f.getOrDefault("Message", "").isEmpty())
				throw new IllegalArgumentException(type == 2 ? "empty Message" : "bad MessageType");
			JSONArray all = db.getJSONArray("chats");
			for (int i = 0; i < all.length(); i++)
				id = Math.max(id, all.getJSONObject(i).getInt("MessageID"));
			id++;
			String suffix = f.getOrDefault("Suffix", "").isEmpty() ? "jpg" : f.get("Suffix");
			JSONObject m = new JSONObject().put("MessageID", id).put(cls ? "ClassID" : "To", other).put("From", rid)
					.put("Type", type).put("Time", now("yyyy-MM-dd HH:mm:ss"));
			if (type == 1)
				m.put("Picture", upload(f.get("PictureString"), "chat" + id + "." + suffix));
			else if (type == 2)
				m.put("Message", f.get("Message"));
			else if (type == 3)
				m.put("Video", upload(f.get("VideoString"), "chat" + id + "." + suffix))
						.put("VideoPicture", upload(f.get("VideoPicture"), "chat" + id + "v.jpg"));
			else
				m.put("YinPin", upload(f.get("YinPinString"), "chat" + id + "." + suffix));
			all.put(m);
			return String.valueOf(id);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/** Decodes a base64 upload and serves it under /images/name. */
	private static String upload(String base64, String name) {
		byte[] b;
		try {
			b = Base64.getDecoder().decode(base64 == null ? "" : base64.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			b = new byte[0];
		}
		if (b.length == 0)
			throw new IllegalArgumentException("bad base64");
		uploads.put(name, b);
		return name;
	}

	// ---- helpers ----

	private static List<JSONObject> conversation(boolean cls, String rid, String other) throws JSONException {
		List<JSONObject> conv = new ArrayList<>();
		JSONArray all = db.getJSONArray("chats");
		for (int i = 0; i < all.length(); i++) {
			JSONObject m = all.getJSONObject(i);
			String from = m.getString("From"), to = m.optString("To");
			if (cls ? m.optString("ClassID").equals(other)
					: from.equals(rid) && to.equals(other) || from.equals(other) && to.equals(rid))
				conv.add(m);
		}
		conv.sort((a, b) -> a.optInt("MessageID") - b.optInt("MessageID"));
		return conv;
	}

	private static boolean isClass(JSONObject u, String id) throws JSONException {
		return find(find(db.getJSONArray("schools"), "id", u.getString("school")).getJSONArray("CClass"), "ID", id) != null;
	}

	/** UserName "Name (Status)", UserNameS, UserCallcn, UserCallen of a user. */
	private static JSONObject person(JSONObject o, JSONObject a) throws JSONException {
		JSONArray role = db.getJSONArray("roles").getJSONArray(a.getInt("Role"));
		return o.put("UserName", name(a)).put("UserNameS", a.optString("ShortName")).put("UserCallcn", role.getString(1))
				.put("UserCallen", role.getString(0));
	}

	private static String name(JSONObject a) throws JSONException {
		return a.getString("Name") + " (" + db.getJSONArray("roles").getJSONArray(a.getInt("Role")).getString(0) + ")";
	}

	/** The user whose field key equals value, or null. */
	private static JSONObject user(String key, String value) {
		try {
			return find(db.getJSONArray("users"), key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject find(JSONArray a, String key, String value) {
		for (int i = 0; i < a.length(); i++)
			if (a.optJSONObject(i).optString(key).equals(value))
				return a.optJSONObject(i);
		return null;
	}

	private static <T> T need(T t, String why) {
		if (t == null)
			throw new IllegalArgumentException(why);
		return t;
	}

	/** The array under key, created empty when the seed has none. */
	private static JSONArray array(JSONObject o, String key) throws JSONException {
		if (!o.has(key))
			o.put(key, new JSONArray());
		return o.getJSONArray(key);
	}

	private static boolean contains(JSONArray a, String s) {
		for (int i = 0; i < a.length(); i++)
			if (a.optString(i).equals(s))
				return true;
		return false;
	}

	private static JSONObject copy(JSONObject to, JSONObject from, String[] keys) throws JSONException {
		for (String k : keys)
			to.put(k, from.getString(k));
		return to;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("Status", "0");
	}

	private static JSONObject fail(String why) throws JSONException {
		return new JSONObject().put("Status", "1").put("Msg", why);
	}

	private static JSONObject item(String id, String name) throws JSONException {
		return new JSONObject().put("ID", id).put("Name", name);
	}

	private static String img(String file) {
		return file == null || file.isEmpty() ? "" : IMG + file;
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** Whether dotted version a is newer than b, compared number by number. */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? number(x[i], 0) : 0) - (i < y.length ? number(y[i], 0) : 0);
			if (d != 0)
				return d > 0;
		}
		return false;
	}
}
