package newsserver;

// A small working replacement for the app's news servers, which can't be had here: news lists, focus
// pictures, home feed and votes, pushed news, login, user info, registration, password mail,
// collections, e-paper pages and contents, article and site pages, and picture files. It answers by
// path (any host; a site page's script follows the host) on 127.0.0.1:80 and, with -Dstub.keystore,
// https on 127.0.0.1:443, from stubs/data/news.json (-Dstub.dir) and from what requests change.
// Like a server whose session cookie is Secure, it takes credentials and session cookies over https only.
// See stubs/README.md for the replies.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsServer {

	private static final Pattern FOCUS = Pattern.compile("/rest/focus(_hk)?/((?:nid|cid)/\\d+)/?");
	private static final Pattern NEWS = Pattern.compile("/rest/news(_hk)?/((?:nid|cid)/\\d+)/persize/(\\d+)(?:/inputtime/\\d+)?/?");
	private static final Pattern FEED = Pattern.compile("/rest/news(_hk)?2/nid/(\\d+)/persize/(\\d+)(?:/inputtime/\\d+)?/?");
	private static final Pattern COLLECT = Pattern.compile("/Collection/index/rec/id/([^/]+)/modelid/([^/]+)/?");
	private static final Pattern PIC = Pattern.compile("/pic/([A-Za-z0-9_.-]+)");

	private static HttpServer http;
	private static HttpsServer https;
	private static Path dir;
	private static JSONObject data;
	private static final List<JSONObject> users = new ArrayList<JSONObject>();
	private static final Map<String, String> sessions = new HashMap<String, String>(); // sid -> uid
	private static final Map<String, JSONArray> collections = new HashMap<String, JSONArray>(); // uid -> rows
	private static final Map<String, Integer> votes = new HashMap<String, Integer>();
	private static final Map<String, Set<String>> voted = new HashMap<String, Set<String>>(); // uid -> ids
	private static final Map<String, JSONObject> editions = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, JSONObject> news = new HashMap<String, JSONObject>(); // id -> {title, url}
	private static final Map<String, JSONObject> pages = new HashMap<String, JSONObject>(); // article path -> item
	private static final Set<String> failing = new HashSet<String>(); // path prefixes that answer 404

	/** Starts both servers once per JVM (whatever class loader calls), with the shipped data. */
	public static void start() {
		if (forward("start")) {
			return;
		}
		synchronized (NewsServer.class) {
			if (http != null) {
				return;
			}
			try {
				dir = Paths.get(System.getProperty("stub.dir", "stubs"));
				load();
				HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
				serve(h);
				String keystore = System.getProperty("stub.keystore");
				if (keystore != null) {
					char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
					KeyStore ks = KeyStore.getInstance("PKCS12");
					try (InputStream in = new FileInputStream(keystore)) {
						ks.load(in, pass);
					}
					KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
					kmf.init(ks, pass);
					SSLContext ssl = SSLContext.getInstance("TLS");
					ssl.init(kmf.getKeyManagers(), null, null);
					https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
					https.setHttpsConfigurator(new HttpsConfigurator(ssl));
					serve(https);
				}
				http = h;
			} catch (Exception e) {
				if (https != null) {
					https.stop(0);
					https = null;
				}
				throw new IllegalStateException("news server replacement did not start", e);
			}
		}
	}

	/** Reloads the data file: drops sessions, added users, collections, votes and added editions. */
	public static void reset() {
		if (forward("reset")) {
			return;
		}
		synchronized (NewsServer.class) {
			try {
				load();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Adds an e-paper edition for date (yyyy-MM-dd), a copy of the edition of fromDate. */
	public static void addEdition(String date, String fromDate) {
		if (forward("addEdition", date, fromDate)) {
			return;
		}
		synchronized (NewsServer.class) {
			JSONObject from = editions.get(fromDate);
			if (from == null) {
				throw new IllegalArgumentException("no edition on " + fromDate);
			}
			try {
				JSONObject copy = new JSONObject(from.toString()).put("date", date);
				editions.put(date, copy);
				contents(copy, 0);
				contents(copy, 1);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Answers 404 to every request whose path starts with prefix, until the next reset. */
	public static void fail(String prefix) {
		if (forward("fail", prefix)) {
			return;
		}
		synchronized (NewsServer.class) {
			failing.add(prefix);
		}
	}

	/** Empties a list of the data (e.g. "push"), until the next reset. */
	public static void clear(String key) {
		if (forward("clear", key)) {
			return;
		}
		synchronized (NewsServer.class) {
			try {
				data.put(key, new JSONArray());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	// Robolectric loads test classes once per sandbox; the one server lives in the system class loader's copy.
	private static boolean forward(String name, String... args) {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		if (NewsServer.class.getClassLoader() == system) {
			return false;
		}
		try {
			Class<?> shared = Class.forName(NewsServer.class.getName(), true, system);
			Class<?>[] types = new Class<?>[args.length];
			Arrays.fill(types, String.class);
			shared.getMethod(name, types).invoke(null, (Object[]) args);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void serve(HttpServer server) {
		server.createContext("/", NewsServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "news-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	private static void load() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(dir.resolve("data/news.json")), StandardCharsets.UTF_8));
		users.clear();
		sessions.clear();
		collections.clear();
		votes.clear();
		voted.clear();
		editions.clear();
		news.clear();
		pages.clear();
		failing.clear();
		JSONArray u = data.getJSONArray("users");
		for (int i = 0; i < u.length(); i++) {
			users.add(new JSONObject(u.getJSONObject(i).toString()));
		}
		JSONArray sections = data.getJSONArray("sections");
		for (int i = 0; i < sections.length(); i++) {
			for (int h = 1; h >= 0; h--) {
				index(items(sections.getJSONObject(i), h));
				index(focus(sections.getJSONObject(i), h));
			}
		}
		JSONObject feed = data.getJSONObject("feed");
		for (Iterator<String> it = feed.keys(); it.hasNext();) {
			String nid = it.next();
			JSONArray rows = feed.getJSONArray(nid);
			for (int i = 0; i < rows.length(); i++) {
				votes.put(rows.getJSONObject(i).getString("id"), rows.getJSONObject(i).optInt("votes"));
			}
			index(feed(nid, 1, null));
			index(feed(nid, 0, null));
		}
		index(push());
		JSONArray e = data.getJSONArray("editions");
		for (int i = 0; i < e.length(); i++) {
			editions.put(e.getJSONObject(i).getString("date"), e.getJSONObject(i));
			contents(e.getJSONObject(i), 0);
			contents(e.getJSONObject(i), 1);
		}
	}

	// Remembers each item's title and url (simplified last, so it wins) for collections, votes and article pages.
	private static void index(JSONArray list) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (o.has("id")) {
				news.put(o.getString("id"), new JSONObject().put("title", o.getString("title")).put("url", o.getString("url")));
			}
			pages.put(path(o.getString("url")), o);
		}
	}

	private static String path(String url) {
		return url.replaceFirst("^https?://[^/]*", "");
	}

	private static String pic(String name) throws JSONException {
		return name.isEmpty() ? "" : data.getString("pic") + name;
	}

	private static JSONArray pics(JSONArray names) throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = 0; names != null && i < names.length(); i++) {
			a.put(pic(names.getString(i)));
		}
		return a;
	}

	private static String article(String kind, Object id, int h) throws JSONException {
		return data.getString("page") + (h == 1 ? "hk/" : "") + kind + "/" + id + ".html";
	}

	private static JSONObject section(String key) throws JSONException {
		JSONArray sections = data.getJSONArray("sections");
		for (int i = 0; i < sections.length(); i++) {
			if (sections.getJSONObject(i).getString("key").equals(key)) {
				return sections.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONArray items(JSONObject sec, int h) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray items = data.getJSONArray("items");
		for (int n = 0; sec != null && n < items.length(); n++) {
			JSONObject it = items.getJSONObject(n);
			int id = sec.getInt("id") + n + 1;
			out.put(new JSONObject().put("id", id)
					.put("title", sec.getJSONArray("name").getString(h) + "｜" + it.getJSONArray("title").getString(h))
					.put("cover", pic(it.getString("cover"))).put("url", article("news", id, h))
					.put("modelid", it.getString("modelid")).put("copyfrom", it.getJSONArray("copyfrom").getString(h))
					.put("author", it.getJSONArray("author").getString(h)).put("pictureurls", pics(it.optJSONArray("pictures"))));
		}
		return out;
	}

	private static JSONArray focus(JSONObject sec, int h) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray focus = data.getJSONArray("focus");
		for (int n = 0; sec != null && n < focus.length() && n < sec.optInt("focus", focus.length()); n++) {
			JSONObject f = focus.getJSONObject(n);
			String id = sec.getInt("id") + "_" + (n + 1);
			out.put(new JSONObject().put("title", sec.getJSONArray("name").getString(h) + "｜" + f.getJSONArray("title").getString(h))
					.put("cover", pic(f.getString("cover"))).put("url", article("focus", id, h))
					.put("ftype", f.getInt("ftype")).put("pictureurls", pics(f.optJSONArray("pictures"))));
		}
		return out;
	}

	private static JSONArray feed(String nid, int h, String uid) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray rows = data.getJSONObject("feed").optJSONArray(nid);
		Set<String> mine = voted.get(uid);
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			String id = r.getString("id");
			JSONArray images = pics(r.optJSONArray("images"));
			out.put(new JSONObject().put("id", id).put("modelid", r.getString("modelid")).put("style", r.getString("style"))
					.put("title", r.getJSONArray("title").getString(h)).put("desc", r.getJSONArray("desc").getString(h))
					.put("category", r.getJSONArray("category").getString(h)).put("style_images", images)
					.put("media", pic(r.optString("media"))).put("author", r.getJSONArray("author").getString(h))
					.put("copyfrom", r.getJSONArray("copyfrom").getString(h))
					.put("cover", r.has("cover") ? pic(r.getString("cover")) : images.optString(0))
					.put("url", article("news", id, h)).put("votes", String.valueOf(votes.get(id)))
					.put("voted", mine != null && mine.contains(id) ? "1" : "0")
					.put("pictureurls", pics(r.optJSONArray("pictures"))));
		}
		return out;
	}

	private static JSONArray push() throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray p = data.getJSONArray("push");
		for (int i = 0; i < p.length(); i++) {
			list.add(p.getJSONObject(i));
		}
		list.sort((a, b) -> b.optString("inputtime").compareTo(a.optString("inputtime")));
		JSONArray out = new JSONArray();
		for (JSONObject o : list) {
			out.put(new JSONObject().put("id", o.getInt("id")).put("title", o.getString("title"))
					.put("cover", pic(o.getString("cover"))).put("url", article("news", o.getInt("id"), 0))
					.put("modelid", o.getString("modelid")).put("copyfrom", o.getString("copyfrom"))
					.put("author", o.getString("author")).put("pictureurls", new JSONArray()));
		}
		return out;
	}

	private static JSONArray journalPages(JSONObject ed) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray books = ed.getJSONArray("books");
		JSONArray topics = ed.getJSONArray("topics");
		JSONArray pictures = ed.getJSONArray("pages");
		for (int b = 0; b < books.length(); b++) {
			for (int n = 1; n <= books.getJSONArray(b).getInt(1); n++) {
				int i = out.length();
				out.put(new JSONObject().put("t", books.getJSONArray(b).getString(0) + n)
						.put("d", new JSONObject().put("st", topics.getString(i % topics.length()))
								.put("i", pic(pictures.getString(i % pictures.length())))));
			}
		}
		return out;
	}

	// Contents of an edition in script h (lang 0 is traditional, lang 1 simplified); also indexes the article pages.
	private static JSONArray contents(JSONObject ed, int h) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray secs = ed.getJSONArray("contents");
		int k = 0;
		for (int s = 0; s < secs.length(); s++) {
			JSONArray list = new JSONArray();
			JSONArray arts = secs.getJSONObject(s).getJSONArray("list");
			for (int a = 0; a < arts.length(); a++) {
				String url = article("paper/" + ed.getString("date"), ++k, h);
				JSONObject art = new JSONObject().put("title", arts.getJSONArray(a).getString(h)).put("url", url);
				list.put(art);
				pages.put(path(url), art);
			}
			out.put(new JSONObject().put("title", secs.getJSONObject(s).getJSONArray("title").getString(h)).put("list", list));
		}
		return out;
	}

	private static JSONObject user(String key, String value) throws JSONException {
		for (JSONObject u : users) {
			if (u.getString(key).equalsIgnoreCase(value)) {
				return u;
			}
		}
		return null;
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("error", message);
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (type == null || type.contains("urlencoded")) {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			Object reply;
			boolean secure = ex instanceof HttpsExchange;
			synchronized (NewsServer.class) {
				reply = failing.stream().anyMatch(path::startsWith) ? null : route(path, p, secure ? viewer(ex) : null, String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", ""), secure);
			}
			byte[] out;
			String contentType = "application/json; charset=utf-8";
			int status = 200;
			if (reply instanceof byte[]) {
				out = (byte[]) reply;
				contentType = out.length > 3 && out[1] == 'P' && out[2] == 'N' ? "image/png" : "audio/wav";
			} else if (reply == null) {
				status = 404;
				out = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
			} else {
				String s = reply.toString();
				if (s.startsWith("<")) {
					contentType = "text/html; charset=utf-8";
				}
				out = s.getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
				// the reply has already begun
			}
		} finally {
			ex.close();
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// The uid of the session named by any cookie value that is a live sid, or null.
	private static String viewer(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		for (int i = 0; cookies != null && i < cookies.size(); i++) {
			for (String c : cookies.get(i).split("[;,]")) {
				String uid = sessions.get(c.substring(c.indexOf('=') + 1).trim());
				if (uid != null) {
					return uid;
				}
			}
		}
		return null;
	}

	// An HTML page with its title as heading above the body.
	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
	}

	private static Object route(String path, Map<String, String> p, String uid, String host, boolean secure) throws Exception {
		Matcher m;
		if ((m = FOCUS.matcher(path)).matches()) {
			return focus(section(m.group(2)), m.group(1) == null ? 0 : 1);
		}
		if ((m = NEWS.matcher(path)).matches()) {
			JSONArray all = items(section(m.group(2)), m.group(1) == null ? 0 : 1);
			JSONArray out = new JSONArray();
			for (int i = 0; i < all.length() && i < Integer.parseInt(m.group(3)); i++) {
				out.put(all.get(i));
			}
			return out;
		}
		if ((m = FEED.matcher(path)).matches()) {
			JSONArray all = feed(m.group(2), m.group(1) == null ? 0 : 1, uid);
			JSONArray out = new JSONArray();
			for (int i = 0; i < all.length() && i < Integer.parseInt(m.group(3)); i++) {
				out.put(all.get(i));
			}
			return out;
		}
		if (path.equals("/news/Home/Push/getAndroidNews")) {
			return push();
		}
		if ((path.equals("/rest/user/login") || path.equals("/user/register")) && !secure) {
			return error("请使用安全连接");
		}
		if (path.equals("/rest/user/login")) {
			JSONObject u = user("mail", p.getOrDefault("user_name", "").trim());
			if (u == null || !u.getString("password").equals(p.get("user_password"))) {
				return error("用户名或密码错误");
			}
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, u.getString("uid"));
			return new JSONObject().put("sid", sid).put("sname", data.getString("cookie"))
					.put("account", new JSONObject().put("money", u.getString("money")));
		}
		if (path.equals("/rest/user/info")) {
			JSONObject u = uid == null ? null : user("uid", uid);
			return new JSONObject().put("uid", u == null ? "0" : u.getString("uid"))
					.put("avatar", u == null ? "" : pic(u.getString("avatar"))).put("name", u == null ? "" : u.getString("name"));
		}
		if (path.equals("/user/register")) {
			String mail = p.getOrDefault("user_mail", "").trim();
			String password = p.getOrDefault("user_password", "");
			if (mail.isEmpty() || password.isEmpty()) {
				return error("邮箱和密码不能为空");
			}
			if (user("mail", mail) != null) {
				return error("该邮箱已被注册");
			}
			int next = 0;
			for (JSONObject u : users) {
				next = Math.max(next, u.optInt("uid") + 1);
			}
			JSONObject u = new JSONObject().put("uid", String.valueOf(next)).put("mail", mail).put("password", password)
					.put("name", mail.replaceFirst("@.*", "")).put("avatar", data.getString("avatar")).put("money", "0.00");
			users.add(u);
			return new JSONObject().put("uid", u.getString("uid")).put("name", u.getString("name"));
		}
		if (path.equals("/rest/user/pass")) {
			String mail = p.getOrDefault("user_mail", "").trim();
			if (mail.isEmpty()) {
				return error("请输入邮箱");
			}
			return user("mail", mail) == null ? error("该邮箱未注册") : new JSONObject().put("status", "1");
		}
		if ((m = COLLECT.matcher(path)).matches()) {
			if (uid == null) {
				return error("请先登录");
			}
			JSONObject n = news.get(m.group(1));
			if (n == null) {
				return error("没有这条新闻");
			}
			JSONArray list = collections.computeIfAbsent(uid, k -> new JSONArray());
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("id").equals(m.group(1))) {
					return new JSONObject().put("status", "1");
				}
			}
			list.put(new JSONObject().put("id", m.group(1)).put("modelid", m.group(2))
					.put("title", n.getString("title")).put("url", n.getString("url")));
			return new JSONObject().put("status", "1");
		}
		if (path.equals("/Collection/index/list")) {
			return uid == null ? new JSONArray() : collections.getOrDefault(uid, new JSONArray());
		}
		if (path.equals("/vote/rate")) {
			String id = p.getOrDefault("id", "");
			if (!news.containsKey(id)) {
				return error("没有这条新闻");
			}
			int count = votes.getOrDefault(id, 0) + 1;
			votes.put(id, count);
			if (uid != null) {
				voted.computeIfAbsent(uid, k -> new HashSet<String>()).add(id);
			}
			return new JSONArray().put(String.valueOf(count));
		}
		if (path.equals("/news/Home/Journal/journal_page")) {
			JSONObject ed = editions.get(p.getOrDefault("date", ""));
			JSONArray all = ed == null ? new JSONArray() : journalPages(ed);
			int from = Integer.parseInt(p.getOrDefault("offset", p.getOrDefault("minId", "0")));
			int length = Integer.parseInt(p.getOrDefault("length", String.valueOf(all.length())));
			JSONArray out = new JSONArray();
			for (int i = Math.max(from, 0); i < all.length() && i < from + length; i++) {
				out.put(all.get(i));
			}
			return out;
		}
		if (path.equals("/news/Home/Journal/journal_list")) {
			JSONObject ed = editions.get(p.getOrDefault("date", ""));
			return ed == null ? "-1" : contents(ed, "0".equals(p.get("lang")) ? 1 : 0);
		}
		if ((m = PIC.matcher(path)).matches()) {
			Path file = dir.resolve("data/pic").resolve(m.group(1));
			return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		}
		JSONObject page = pages.get(path.replace("_app.html", ".html"));
		if (page != null) {
			// a gallery's page shows its pictures
			StringBuilder body = new StringBuilder("<p>" + page.getString("title") + "</p>");
			JSONArray pictures = page.optJSONArray("pictureurls");
			for (int i = 0; pictures != null && i < pictures.length(); i++) {
				body.append("<img src=\"").append(pictures.getString(i)).append("\">");
			}
			return html(page.getString("title"), body.toString());
		}
		// the H5 column, about and topic pages: traditional on a .com.hk host, else simplified
		JSONObject site = data.getJSONObject("sites").optJSONObject(path);
		if (site != null) {
			int h = host.endsWith(".com.hk") ? 1 : 0;
			StringBuilder body = new StringBuilder();
			JSONArray lines = site.getJSONArray("lines");
			for (int i = 0; i < lines.length(); i++) {
				body.append("<p>").append(lines.getJSONArray(i).getString(h)).append("</p>");
			}
			JSONArray links = site.optJSONArray("links");
			for (int i = 0; links != null && i < links.length(); i++) {
				String url = article("news", links.getString(i), h);
				body.append("<p><a href=\"").append(url).append("\">").append(pages.get(path(url)).getString("title")).append("</a></p>");
			}
			return html(site.getJSONArray("title").getString(h), body.toString());
		}
		return null;
	}
}
