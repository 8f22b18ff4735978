/*
 * Stand-in for the company's sign-in server: answers the app's login (/api/mauth/login, /api/mauth/signlogin),
 * version check (/install/check/feature/421), data API (/api/mapi with a mode parameter, for SignUpAPI and ReqUtil)
 * and package downloads (/install/package/...) plus the post authors' pictures (/avatar/<id>.png).
 * Users, departments, projects, plan steps, phases and their activities, sign-in points, post authors and the
 * published version come from stubs/signin-data.json; sessions, sign-ins, posts and messages live in memory.
 * Every answer is JSON with status 1 on success, or status 0 and a msg.
 */
package com.dornemex.signup.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class SigninServer implements HttpHandler {

	public static final String DATA_FILE = "stubs/signin-data.json";
	/** Size of every package served for download. */
	public static final int PACKAGE_SIZE = 16 * 1024;

	private static final String[] USUAL_FIELDS = { "place", "latitude", "longitude" };
	private static final String[] PROJECT_FIELDS = { "place", "content", "bizObjId", "bizObjCode", "bizObjName",
			"bizObjType", "bizObjTypeName", "customerManagerID", "projectManagerID", "organID", "isWorkRecord",
			"activityId", "activityName", "phase", "during", "manDay", "cpmpStatus", "planStepId", "planStepMean",
			"latitude", "longitude" };

	private HttpServer server;
	private ExecutorService executor;
	private JsonObject data;
	private JsonObject version;
	private Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
	private List<JsonObject> signins = new ArrayList<JsonObject>();
	private List<JsonObject> posts = new ArrayList<JsonObject>();
	private List<JsonObject> messages = new ArrayList<JsonObject>();
	private int nextId = 1;

	/** Reads the data file and serves on 127.0.0.1:port. */
	public static SigninServer start(int port) throws IOException {
		SigninServer s = new SigninServer();
		InputStreamReader reader = new InputStreamReader(new FileInputStream(DATA_FILE), "UTF-8");
		s.data = new Gson().fromJson(reader, JsonObject.class);
		reader.close();
		s.version = s.data.getAsJsonObject("version");
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s);
		s.executor = Executors.newCachedThreadPool();
		s.server.setExecutor(s.executor);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Publishes a new version of the app; its package is served at the version_url it answers. */
	public synchronized void publishVersion(String name, String number, String description) {
		version = new JsonObject();
		version.addProperty("version_name", name);
		version.addProperty("version_number", number);
		version.addProperty("description", description);
		version.addProperty("version_url", "http://download.example/install/package/signin-" + name + ".apk");
	}

	/** Opens a session for the user, as a login does; answers its id (null for an unknown user). */
	public synchronized String openSession(String userName) {
		JsonObject user = findUser(userName);
		if (user == null) {
			return null;
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, user);
		return sessionId;
	}

	/** Sign-ins saved so far, in order, as answered by getSigninDetail. */
	public synchronized List<JsonObject> getSignins() {
		return new ArrayList<JsonObject>(signins);
	}

	/** Public posts (and feedback, which the app sends as a public post): userName, weibo, file, time. */
	public synchronized List<JsonObject> getPosts() {
		return new ArrayList<JsonObject>(posts);
	}

	/** Messages: userName, weibo, sendTo (array of post author ids), file, time. */
	public synchronized List<JsonObject> getMessages() {
		return new ArrayList<JsonObject>(messages);
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/install/package/")) {
				// Every package path gets the same 16 KB of generated bytes, whatever file name it
				// asks for, rather than an installable Android package as a real download server
				// would send.
				byte[] body = new byte[PACKAGE_SIZE];
				for (int i = 0; i < body.length; i++) {
					body[i] = (byte) i;
				}
				send(ex, 200, "application/vnd.android.package-archive", body);
			} else if (path.startsWith("/avatar/") && path.endsWith(".png")) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				// Any avatar id, known or not, gets the same blank 48x48 picture in this stub,
				// where a real avatar address would serve that author's own image.
				ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", png);
				send(ex, 200, "image/png", png.toByteArray());
			} else if (ex.getRequestURI().getRawQuery() != null && ex.getRequestURI().getRawQuery().length() > 8192) {
				// Like the web servers in front of such an API, a request line over 8 KB is refused.
				send(ex, 414, "text/plain", "request line too long".getBytes("UTF-8"));
			} else {
				Map<String, String> p = readParams(ex);
				JsonObject answer;
				synchronized (this) {
					answer = answer(path, p);
				}
				if (answer == null) {
					send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes("UTF-8"));
				}
			}
		} finally {
			ex.close();
		}
	}

	private JsonObject answer(String path, Map<String, String> p) {
		if (path.equals("/api/mauth/login")) {
			return login(p);
		} else if (path.equals("/api/mauth/signlogin")) {
			return signLogin(p);
		} else if (path.equals("/install/check/feature/421")) {
			return version;
		} else if (path.equals("/api/mapi")) {
			JsonObject user = sessions.get(p.get("session_id"));
			if (user == null) {
				return fail("会话已失效，请重新登录");
			}
			return api(p.get("mode"), user, p);
		}
		return null;
	}

	private JsonObject login(Map<String, String> p) {
		JsonObject user = findUser(p.get("user_name"));
		JsonObject r = new JsonObject();
		if (user == null || !str(user, "password").equals(p.get("password"))) {
			r.addProperty("msg", "用户名或密码错误");
			return r;
		}
		r.addProperty("session_id", openSession(str(user, "name")));
		r.addProperty("user_name", str(user, "name"));
		r.addProperty("user_id", str(user, "id"));
		r.addProperty("realname", str(user, "realName"));
		r.addProperty("login_time", now());
		return r;
	}

	private JsonObject signLogin(Map<String, String> p) {
		JsonObject user = sessions.get(p.get("token"));
		JsonObject r = new JsonObject();
		if (user == null || !str(user, "name").equals(p.get("identify"))) {
			r.addProperty("msg", "验证失败，请重新登录");
			return r;
		}
		r.addProperty("session_id", p.get("token"));
		r.addProperty("user_name", str(user, "name"));
		r.addProperty("realname", str(user, "realName"));
		r.addProperty("imei_num", p.get("imei_num"));
		return r;
	}

	private JsonObject api(String mode, JsonObject user, Map<String, String> p) {
		String userId = str(user, "id");
		if ("getSigninProjects".equals(mode) || "searchSigninProjects".equals(mode)) {
			JsonArray list = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("projects")) {
				JsonObject project = e.getAsJsonObject();
				if (matches(p.get("keyWord"), project, "bizObjName", "bizObjCode")) {
					list.add(projectRow(project));
				}
			}
			return ok(list);
		} else if ("saveUsualSignin".equals(mode)) {
			return ok(saveSignin(userId, 1, USUAL_FIELDS, p));
		} else if ("saveProjectSignin".equals(mode)) {
			return ok(saveSignin(userId, 2, PROJECT_FIELDS, p));
		} else if ("deleteSignin".equals(mode) || "getSigninDetail".equals(mode)) {
			JsonObject signin = findSignin(p.get("id"), userId);
			if (signin == null) {
				return fail("签到记录不存在");
			}
			if ("deleteSignin".equals(mode)) {
				signins.remove(signin);
				return ok(null);
			}
			return ok(signin);
		} else if ("getSigninList".equals(mode)) {
			String who = isEmpty(p.get("userId")) ? userId : p.get("userId");
			String date = isEmpty(p.get("date")) ? now().substring(0, 10) : p.get("date");
			JsonArray list = new JsonArray();
			for (JsonObject signin : signins) {
				if (str(signin, "createorId").equals(who) && str(signin, "signinDate").startsWith(date)) {
					list.add(signin);
				}
			}
			return ok(page(list, p));
		} else if ("getSigninStatList".equals(mode)) {
			return ok(page(statList(p), p));
		} else if ("getSigninPointList".equals(mode)) {
			return ok(data.get("signinPoints"));
		} else if ("getSaleStates".equals(mode)) {
			JsonArray list = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("phases")) {
				JsonObject phase = new JsonObject();
				phase.add("phaseName", e.getAsJsonObject().get("phaseName"));
				list.add(phase);
			}
			return ok(list);
		} else if ("getActivityBySaleState".equals(mode)) {
			for (JsonElement e : data.getAsJsonArray("phases")) {
				if (str(e.getAsJsonObject(), "phaseName").equals(p.get("phaseName"))) {
					return ok(e.getAsJsonObject().get("activities"));
				}
			}
			return fail("阶段不存在");
		} else if ("isCpmpConsultant".equals(mode)) {
			JsonObject type = new JsonObject();
			type.addProperty("userType", str(user, "userType"));
			type.addProperty("userId", userId);
			return ok(type);
		} else if ("getProjectPlanStepList".equals(mode)) {
			JsonElement steps = data.getAsJsonObject("planSteps").get(p.get("bizObjId"));
			return steps == null ? fail("项目没有实施计划") : ok(steps);
		} else if ("searchWeiboUsers".equals(mode)) {
			JsonArray list = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("postAuthors")) {
				JsonObject author = e.getAsJsonObject();
				if (matches(p.get("keyWord"), author, "name", "realName")) {
					JsonObject row = copy(author);
					row.addProperty("imgUrl", "http://m.company.example/avatar/" + str(author, "id") + ".png");
					list.add(row);
				}
			}
			JsonObject r = ok(list);
			r.addProperty("keyWord", p.get("keyWord"));
			return r;
		} else if ("sendSigninPulicWeibo".equals(mode)) {
			posts.add(sent(user, p));
			return ok(null);
		} else if ("sendSigninWeiboMessage".equals(mode)) {
			JsonArray sendTo = new JsonArray();
			for (String id : String.valueOf(p.get("sendTo")).split(",")) {
				if (!hasAuthor(id.trim())) {
					return fail("收件人不存在：" + id);
				}
				sendTo.add(Integer.valueOf(id.trim()));
			}
			JsonObject message = sent(user, p);
			message.add("sendTo", sendTo);
			messages.add(message);
			return ok(null);
		} else if ("searchWorkHourGroups".equals(mode)) {
			JsonArray list = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("departments")) {
				if (matches(p.get("keyWord"), e.getAsJsonObject(), "groupName")) {
					list.add(e);
				}
			}
			JsonObject r = ok(page(list, p));
			r.addProperty("totalSize", list.size());
			return r;
		} else if ("searchWorkHourUsers".equals(mode)) {
			JsonArray list = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("users")) {
				JsonObject u = e.getAsJsonObject();
				if (matches(p.get("keyWord"), u, "name", "realName")) {
					JsonObject row = new JsonObject();
					row.add("ID", u.get("id"));
					row.add("realName", u.get("realName"));
					row.addProperty("groupName", groupName(u));
					list.add(row);
				}
			}
			JsonObject r = ok(page(list, p));
			r.addProperty("totalSize", list.size());
			return r;
		}
		return fail("未知的mode：" + mode);
	}

	/** One row per user (filtered by groupId or userId) for the date, in the data file's order. */
	private JsonArray statList(Map<String, String> p) {
		String date = p.get("date");
		JsonArray rows = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			String id = str(u, "id");
			if ((!isEmpty(p.get("groupId")) && !p.get("groupId").equals(str(u, "groupId")))
					|| (!isEmpty(p.get("userId")) && !p.get("userId").equals(id))) {
				continue;
			}
			int usual = 0;
			int project = 0;
			String minTime = null;
			String maxTime = null;
			for (JsonObject signin : signins) {
				String time = str(signin, "signinDate");
				if (str(signin, "createorId").equals(id) && time.startsWith(date)) {
					if (str(signin, "type").equals("1")) {
						usual++;
					} else {
						project++;
					}
					if (minTime == null || time.compareTo(minTime) < 0) {
						minTime = time;
					}
					if (maxTime == null || time.compareTo(maxTime) > 0) {
						maxTime = time;
					}
				}
			}
			JsonObject row = new JsonObject();
			row.add("userId", u.get("id"));
			row.add("userName", u.get("realName"));
			row.addProperty("groupName", groupName(u));
			row.addProperty("count", usual + project);
			row.addProperty("minTime", minTime);
			row.addProperty("maxTime", maxTime);
			row.addProperty("usualCount", usual);
			row.addProperty("projectCount", project);
			rows.add(row);
		}
		return rows;
	}

	/** Saves a sign-in of the user at the server's clock; empty parameters are not kept. */
	private JsonObject saveSignin(String userId, int type, String[] fields, Map<String, String> p) {
		JsonObject signin = new JsonObject();
		signin.addProperty("id", String.valueOf(nextId++));
		signin.addProperty("createorId", Integer.valueOf(userId));
		signin.addProperty("type", type);
		signin.addProperty("signinDate", now());
		for (String field : fields) {
			if (!isEmpty(p.get(field))) {
				signin.addProperty(field, p.get(field));
			}
		}
		if (type == 2) {
			signin.addProperty("projectName", p.get("bizObjName"));
		}
		signins.add(signin);
		return signin;
	}

	private JsonObject findSignin(String id, String userId) {
		for (JsonObject signin : signins) {
			if (str(signin, "id").equals(id) && str(signin, "createorId").equals(userId)) {
				return signin;
			}
		}
		return null;
	}

	private JsonObject projectRow(JsonObject project) {
		JsonObject row = copy(project);
		row.add("ID", project.get("bizObjId"));
		row.add("customerManagerName", findRow("users", "id", str(project, "customerManagerID")).get("realName"));
		row.add("projectManagerName", findRow("users", "id", str(project, "projectManagerID")).get("realName"));
		row.add("organName", findRow("departments", "groupId", str(project, "organID")).get("groupName"));
		return row;
	}

	private JsonObject sent(JsonObject user, Map<String, String> p) {
		JsonObject sent = new JsonObject();
		sent.add("userName", user.get("name"));
		sent.addProperty("weibo", p.get("weibo"));
		sent.addProperty("file", p.get("file"));
		sent.addProperty("time", now());
		return sent;
	}

	private boolean hasAuthor(String id) {
		for (JsonElement e : data.getAsJsonArray("postAuthors")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	private JsonObject findUser(String name) {
		return findRow("users", "name", name);
	}

	private JsonObject findRow(String table, String key, String value) {
		for (JsonElement e : data.getAsJsonArray(table)) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String groupName(JsonObject user) {
		return str(findRow("departments", "groupId", str(user, "groupId")), "groupName");
	}

	/** The page currentPage (from 1) of pageSize rows, or every row when no pageSize is given. */
	private JsonArray page(JsonArray list, Map<String, String> p) {
		if (isEmpty(p.get("pageSize"))) {
			return list;
		}
		int size = Integer.parseInt(p.get("pageSize"));
		int first = (isEmpty(p.get("currentPage")) ? 0 : Integer.parseInt(p.get("currentPage")) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = first; i < list.size() && i < first + size; i++) {
			page.add(list.get(i));
		}
		return page;
	}

	private boolean matches(String keyWord, JsonObject o, String... fields) {
		if (isEmpty(keyWord)) {
			return true;
		}
		for (String field : fields) {
			if (str(o, field).toLowerCase().contains(keyWord.trim().toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 1);
		if (data != null) {
			r.add("data", data);
		}
		return r;
	}

	private static JsonObject fail(String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 0);
		r.addProperty("msg", msg);
		return r;
	}

	private static JsonObject copy(JsonObject o) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			c.add(e.getKey(), e.getValue());
		}
		return c;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Parameters from the query (GET) and the form body (POST), URL-decoded as UTF-8. */
	private static Map<String, String> readParams(HttpExchange ex) throws IOException {
		String text = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		if ("POST".equals(ex.getRequestMethod())) {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			text = text + "&" + body.toString("UTF-8");
		}
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
