/*
 * Stand-in for the cloud server (the HTTP API the app calls), which is not rebuilt: a loopback
 * com.sun.net.httpserver server on the port of util.Config.SERVER_URL. Per-user state is kept in memory
 * as Gson trees loaded from the data file (system property "torretix.clouddata", default
 * stubs/standin/cloud-data.json); every answer is built from, and every change made to, that state.
 * Last change of a user = "lastchange" ("yyyy-MM-dd HH:mm:ss", the form of LocalSyncEntity.lastupdatetime),
 * bumped on each accepted upload and on share changes; an upload whose lastupdatetime is older gets 10220.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torretix.main.util.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CloudStandIn {
	private static CloudStandIn instance;

	private final HttpServer server;
	private JsonObject data;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final List<String> forwarded = Collections.synchronizedList(new ArrayList<String>());

	private CloudStandIn() throws IOException {
		int port = URI.create(Config.SERVER_URL).getPort();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 80 : port), 0);
		server.createContext("/", this::handle);
	}

	/** Starts the server once and returns the running instance. */
	public static synchronized CloudStandIn start() {
		if (instance == null) {
			try {
				CloudStandIn s = new CloudStandIn();
				s.reset();
				s.server.start();
				instance = s;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.server.stop(0);
			instance = null;
		}
	}

	/** Reloads the data file and forgets sessions and forwarded commands. */
	public synchronized void reset() {
		try {
			String path = System.getProperty("torretix.clouddata", "stubs/standin/cloud-data.json");
			data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		sessions.clear();
		forwarded.clear();
	}

	/** The live state of one user (password, name, remote, iremotesip, rooms, scene, appliancestatus, notifications, network...). */
	public synchronized JsonObject user(String phone) {
		return data.getAsJsonObject("users").getAsJsonObject(phone);
	}

	/** All shares: {shareid, sharer, invitee, type, status (0 pending, 1 accepted, 4 rejected)}. */
	public synchronized JsonArray shares() {
		return data.getAsJsonArray("shares");
	}

	/** The zwavecommand texts received by forwardcontrolcode, in order. */
	public List<String> forwarded() {
		return forwarded;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/advert")) {
			reply(ex, "text/html; charset=utf-8", data.get("advert").getAsString());
			return;
		}
		Map<String, String> p = form(ex);
		JsonObject r;
		if (path.equals("/login")) {
			r = login(ex, p.get("phonenumber"), p.getOrDefault("password", ""));
		} else if (path.equals("/tokenlogin")) {
			r = login(ex, sessions.get(p.get("usertoken")), null);
		} else {
			String phone = sessions.get(cookie(ex));
			r = phone == null ? code(10012) : serve(path, phone, p);
		}
		if (r == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		reply(ex, "application/json; charset=utf-8", r.toString());
	}

	/** Password login (password given) or token login (password null, phone from the token). */
	private JsonObject login(HttpExchange ex, String phone, String password) {
		JsonObject u = phone == null ? null : data.getAsJsonObject("users").getAsJsonObject(phone);
		if (u == null || (password != null && !password.equals(u.get("password").getAsString()))) {
			return code(password != null ? 10010 : 10012);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, phone);
		ex.getResponseHeaders().add("Set-Cookie", "Usertoken=" + token + "; Path=/");
		JsonObject r = code(0);
		r.addProperty("phonenumber", phone);
		for (String k : new String[] { "alias", "armstatus", "smsnumber", "callnumber", "timezone" }) {
			r.add(k, u.get(k));
		}
		return r;
	}

	private JsonObject serve(String path, String phone, Map<String, String> p) {
		JsonObject u = user(phone);
		switch (path) {
		case "/sync":
		case "/querychangeddata":
			return sync(phone, u, p);
		case "/reportnetwork": {
			JsonObject n = new JsonObject();
			n.addProperty("network", p.get("network"));
			n.addProperty("ssid", p.get("ssid"));
			u.add("network", n);
			return code(0);
		}
		case "/share/query": {
			JsonArray list = new JsonArray();
			for (JsonElement e : shares()) {
				JsonObject s = e.getAsJsonObject();
				if (str(s, "invitee").equals(phone) && s.get("status").getAsInt() == 0) {
					JsonObject q = new JsonObject();
					q.addProperty("phonenumber", str(s, "sharer"));
					q.add("shareid", s.get("shareid"));
					q.add("countrycode", user(str(s, "sharer")).get("countrycode"));
					q.add("type", s.get("type"));
					list.add(q);
				}
			}
			JsonObject r = code(0);
			r.add("sharerequest", list);
			return r;
		}
		case "/share/respond": {
			JsonObject s = share(p.get("shareid"));
			if (s == null || !str(s, "invitee").equals(phone)) {
				return code(10211);
			}
			if (s.get("status").getAsInt() != 0) {
				return code(30214);
			}
			s.addProperty("status", "1".equals(p.get("response")) ? 1 : 4);
			touch(u);
			return code(0);
		}
		case "/share/delete": {
			JsonObject s = share(p.get("shareid"));
			if (s == null || !(str(s, "invitee").equals(phone) || str(s, "sharer").equals(phone))) {
				return code(10211);
			}
			shares().remove(s);
			touch(user(str(s, "sharer")));
			touch(user(str(s, "invitee")));
			return code(0);
		}
		case "/setusername":
			u.addProperty("name", p.get("name"));
			return code(0);
		case "/device/setenablestatus":
		case "/device/unalarm": {
			JsonObject row = null;
			JsonObject owner = hubOwner(phone, p.get("deviceid"));
			for (JsonElement e : owner == null ? new JsonArray() : owner.getAsJsonArray("appliancestatus")) {
				JsonObject s = e.getAsJsonObject();
				if (str(s, "deviceid").equals(p.get("deviceid")) && String.valueOf(s.get("nuid").getAsInt()).equals(p.get("nuid"))) {
					row = s;
				}
			}
			if (row == null) {
				return code(30300);
			}
			if (path.equals("/device/unalarm")) {
				row.addProperty("warningstatus", 0);
			} else {
				row.addProperty("enablestatus", Integer.parseInt(p.get("enablestatus")));
			}
			return code(0);
		}
		case "/device/forwardcontrolcode":
			JsonObject owner = hubOwner(phone, p.get("deviceid"));
			if (owner == null) {
				return code(30300);
			}
			JsonObject ip = hubIp(owner, p.get("deviceid"));
			if (ip.get("status").getAsInt() == 0) {
				return code(30312); // the hub is offline
			}
			// The hub's remote password is its "remotepwd", 123456 when it has none.
			if (!(ip.has("remotepwd") ? ip.get("remotepwd").getAsString() : "123456").equals(p.get("password"))) {
				return code(10007);
			}
			forwarded.add(p.get("zwavecommand"));
			return code(0);
		case "/notification/query": {
			String day = p.getOrDefault("day", "");
			String major = p.getOrDefault("majortype", "");
			String type = p.getOrDefault("devicetype", "");
			int page = p.getOrDefault("page", "").isEmpty() ? 1 : Integer.parseInt(p.get("page"));
			List<JsonElement> hits = new ArrayList<JsonElement>();
			for (JsonElement e : u.getAsJsonArray("notifications")) {
				JsonObject n = e.getAsJsonObject();
				if (str(n, "reporttime").startsWith(day) && (major.isEmpty() || major.equals(str(n, "majortype")))
						&& (type.isEmpty() || type.equals(str(n, "devicetype")))) {
					hits.add(n);
				}
			}
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * 10; i >= 0 && i < hits.size() && i < page * 10; i++) {
				list.add(hits.get(i));
			}
			JsonObject r = code(0);
			r.add("notifications", list);
			return r;
		}
		case "/notification/delete": {
			JsonObject n = notification(u, p.get("notificationid"));
			if (n != null) {
				u.getAsJsonArray("notifications").remove(n);
			}
			return code(0);
		}
		case "/notification/clear":
			u.add("notifications", new JsonArray());
			return code(0);
		case "/notification/editlockusername": {
			JsonObject n = notification(u, p.get("notificationid"));
			String name = p.getOrDefault("username", "");
			if (n == null) {
				return code(30311);
			}
			if (name.isEmpty() || name.length() > 20) {
				return code(30512);
			}
			n.addProperty("appendmessage", name);
			return code(0);
		}
		default:
			return null;
		}
	}

	/** SYNCHRONIZE2 / QUERYCHANGEDDATA: stores an upload (loadRemote=1) unless it is older than the last change, then answers the user's data. */
	private JsonObject sync(String phone, JsonObject u, Map<String, String> p) {
		String last = str(u, "lastchange");
		if ("1".equals(p.get("loadRemote"))) {
			String upload = p.getOrDefault("lastupdatetime", "");
			if (upload.compareTo(last) < 0) {
				JsonObject r = code(10220);
				r.addProperty("lastsyntime", last);
				r.addProperty("serverlastupdatetime", last);
				return r;
			}
			JsonArray remote = JsonParser.parseString(p.get("myremote")).getAsJsonArray();
			for (JsonElement e : remote) {
				// The app does not upload the hub type; keep the server's.
				JsonObject old = find(u.getAsJsonArray("remote"), "deviceid", str(e.getAsJsonObject(), "deviceid"));
				if (old != null) {
					e.getAsJsonObject().add("type", old.get("type"));
				}
			}
			u.add("remote", remote);
			u.add("scene", JsonParser.parseString(p.get("myscene")).getAsJsonArray());
			u.add("rooms", JsonParser.parseString(p.get("myrooms")).getAsJsonArray());
			touch(u);
			last = str(u, "lastchange");
		}
		JsonArray remote = new JsonArray();
		JsonArray ips = new JsonArray();
		JsonArray status = new JsonArray();
		JsonArray shares = new JsonArray();
		for (JsonElement e : shares()) {
			JsonObject s = e.getAsJsonObject();
			boolean mine = str(s, "sharer").equals(phone);
			if (mine || str(s, "invitee").equals(phone)) {
				String other = str(s, mine ? "invitee" : "sharer");
				JsonObject v = new JsonObject();
				v.addProperty("direction", mine ? 1 : 0);
				v.addProperty("phonenumber", other);
				v.add("type", s.get("type"));
				v.add("shareid", s.get("shareid"));
				v.add("status", s.get("status"));
				v.add("countrycode", user(other).get("countrycode"));
				shares.add(v);
			}
		}
		for (String o : owners(phone)) {
			JsonObject owner = user(o);
			for (JsonElement e : owner.getAsJsonArray("remote")) {
				remote.add(e);
				ips.add(hubIp(owner, str(e.getAsJsonObject(), "deviceid")));
			}
			status.addAll(owner.getAsJsonArray("appliancestatus"));
		}
		JsonObject r = code(0);
		r.addProperty("lastsyntime", last);
		r.addProperty("serverlastupdatetime", last);
		r.add("appversion", data.get("appversion"));
		JsonObject info = new JsonObject();
		info.add("name", u.get("name"));
		r.add("userinfo", info);
		r.add("remote", remote);
		r.add("iremotesip", ips);
		r.add("rooms", u.getAsJsonArray("rooms"));
		r.add("scene", u.getAsJsonArray("scene"));
		r.add("shares", shares);
		r.add("appliancestatus", status);
		return r;
	}

	/** The owner's iremotesip entry of a hub; a new one from "hubdefaults" when it has none. */
	private JsonObject hubIp(JsonObject owner, String deviceid) {
		JsonObject ip = find(owner.getAsJsonArray("iremotesip"), "deviceid", deviceid);
		if (ip == null) {
			ip = data.getAsJsonObject("hubdefaults").deepCopy();
			ip.addProperty("deviceid", deviceid);
			owner.getAsJsonArray("iremotesip").add(ip);
		}
		return ip;
	}

	/** The user and the sharers whose invitation to the user was accepted: the owners of the hubs the user sees. */
	private List<String> owners(String phone) {
		List<String> owners = new ArrayList<String>();
		owners.add(phone);
		for (JsonElement e : shares()) {
			JsonObject s = e.getAsJsonObject();
			if (str(s, "invitee").equals(phone) && s.get("status").getAsInt() == 1 && !owners.contains(str(s, "sharer"))) {
				owners.add(str(s, "sharer"));
			}
		}
		return owners;
	}

	/** The state of the owner of hub deviceid if the user sees that hub; else null. */
	private JsonObject hubOwner(String phone, String deviceid) {
		for (String o : owners(phone)) {
			if (find(user(o).getAsJsonArray("remote"), "deviceid", deviceid) != null) {
				return user(o);
			}
		}
		return null;
	}

	private JsonObject share(String shareid) {
		return find(shares(), "shareid", shareid);
	}

	private JsonObject notification(JsonObject u, String id) {
		return find(u.getAsJsonArray("notifications"), "notificationid", id);
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static void touch(JsonObject u) {
		u.addProperty("lastchange", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static JsonObject code(int resultCode) {
		JsonObject r = new JsonObject();
		r.addProperty("resultCode", resultCode);
		return r;
	}

	/** Value of the Usertoken cookie, or null. */
	private static String cookie(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("Usertoken")) {
					return kv[1];
				}
			}
		}
		return null;
	}

	/** Form fields of the body and the query string. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		String all = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + (query == null ? "" : "&" + query);
		for (String pair : all.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return p;
	}

	private static void reply(HttpExchange ex, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}
}
