// Stand-in for the shop's server: its in-memory data, seeded from seed.json on the class path.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Seed data as JSON objects (field names as the app's entities), plus sessions, SMS codes and recorded events. */
public class Store {
	public final JsonObject data;
	public final JsonObject settings;
	/** Adverts viewed/clicked, analytics events, skips: {kind, ...params}. */
	public final List<JsonObject> events = new ArrayList<>();
	/** Every request that reached the stand-in, in order. */
	public final List<ShopServer.Req> requests = Collections.synchronizedList(new ArrayList<>());
	private String failNext;
	int failStatus;
	private final Map<String, String> lastCodes = new HashMap<>(), liveCodes = new HashMap<>();
	private final Map<String, Object[]> sessions = new HashMap<>(); // token -> {uid, expiry millis}
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1000;

	/** A refusal: the family's error reply with this code and message. */
	public static class Fail extends RuntimeException {
		public final int code;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public Store() {
		try (InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			data = new JsonParser().parse(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
		settings = data.getAsJsonObject("settings");
		for (JsonObject g : list(all("groups"))) { // groups seeded without a time start now
			if (s(g, "CreateTime").isEmpty()) g.addProperty("CreateTime", now());
			for (JsonObject m : list(arr(g, "members"))) if (s(m, "JoinTime").isEmpty()) m.addProperty("JoinTime", now());
		}
	}

	/**
	 * For tests: the next request for this action (or path ending) gets this HTTP status and a body that is no reply,
	 * so a status of 500 fails it and 200 hands back text that no parser reads.
	 */
	public synchronized void failNext(String action, int status) {
		failNext = action.toLowerCase();
		failStatus = status;
	}

	synchronized boolean failing(ShopServer.Req r) {
		if (failNext == null || !(r.get("action").equalsIgnoreCase(failNext) || r.path.endsWith(failNext))) return false;
		failNext = null;
		return true;
	}

	public JsonArray all(String name) {
		return data.getAsJsonArray(name);
	}

	public static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
		return l;
	}

	/** The first object of the array whose field equals value (compared as text), or null. */
	public static JsonObject find(JsonArray a, String field, Object value) {
		for (JsonObject o : list(a)) if (s(o, field).equals(String.valueOf(value))) return o;
		return null;
	}

	public JsonObject find(String name, String field, Object value) {
		return find(all(name), field, value);
	}

	public static String s(JsonObject o, String f) {
		JsonElement e = o == null ? null : o.get(f);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static double d(JsonObject o, String f) {
		String v = s(o, f);
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	public static int i(JsonObject o, String f) {
		return (int) d(o, f);
	}

	public static boolean b(JsonObject o, String f) {
		return "true".equalsIgnoreCase(s(o, f));
	}

	public static JsonArray arr(JsonObject o, String f) {
		if (!o.has(f) || !o.get(f).isJsonArray()) o.add(f, new JsonArray());
		return o.getAsJsonArray(f);
	}

	/** {k1: v1, k2: v2, ...}; values may be JsonElements, numbers, booleans, strings or null. */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int n = 0; n < kv.length; n += 2) o.add((String) kv[n], el(kv[n + 1]));
		return o;
	}

	public static JsonElement el(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof List) {
			JsonArray a = new JsonArray();
			for (Object x : (List<?>) v) a.add(el(x));
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	/** Copies the named fields of from (those it has) into a new object. */
	public static JsonObject pick(JsonObject from, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) if (from.has(f)) o.add(f, from.get(f).deepCopy());
		return o;
	}

	public static String money(double v) {
		return String.format("%.2f", v);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public synchronized int newId() {
		return nextId++;
	}

	// ---- SMS codes and sessions ----

	/** Generates and keeps a 6-digit code for a mobile number or e-mail address. */
	public synchronized String sendCode(String to) {
		String code = String.format("%06d", random.nextInt(1000000));
		lastCodes.put(to, code);
		liveCodes.put(to, code);
		System.out.println("[shop-server] SMS code for " + to + ": " + code);
		return code;
	}

	/** The last code sent to this address, even after it was used. */
	public synchronized String lastCode(String to) {
		return lastCodes.get(to);
	}

	/** True once for the code last sent to this address. */
	public synchronized boolean useCode(String to, String code) {
		if (code.isEmpty() || !code.equals(liveCodes.get(to))) return false;
		liveCodes.remove(to);
		return true;
	}

	public synchronized String openSession(JsonObject member) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, new Object[]{i(member, "UID"), System.currentTimeMillis() + 1000L * i(settings, "sessionTtlSeconds")});
		return token;
	}

	public synchronized void expireSession(String token) {
		sessions.remove(token);
	}

	/** The member of a live session, or null. */
	public synchronized JsonObject memberOrNull(String token) {
		Object[] s = sessions.get(token);
		if (s == null) return null;
		if ((Long) s[1] < System.currentTimeMillis()) {
			sessions.remove(token);
			return null;
		}
		return member((Integer) s[0]);
	}

	/** The member of a live session; otherwise refuses with 107. */
	public JsonObject member(String token) {
		JsonObject m = memberOrNull(token);
		if (m == null) throw new Fail(107, "登录已失效，请重新登录");
		return m;
	}

	public JsonObject member(int uid) {
		return find("members", "UID", uid);
	}

	/** By card number (userName) or mobile. */
	public JsonObject memberByAccount(String account) {
		JsonObject m = find("members", "userName", account);
		return m != null ? m : find("members", "Cellphone", account);
	}

	/** A member's cart lines: {SkuId | GiftID, Quantity, cartType}. */
	public JsonArray cart(int uid) {
		return arr(member(uid), "cart");
	}

	/** Adds (or takes, if negative) points and puts the record first in the member's points history. */
	public static void addPoints(JsonObject m, String name, int points, String mark) {
		m.addProperty("Points", i(m, "Points") + points);
		JsonArray h = new JsonArray();
		h.add(obj("Name", name, "HappendAt", now(), "Point", points, "Mark", mark));
		h.addAll(arr(m, "points"));
		m.add("points", h);
	}

	// ---- catalogue ----

	public JsonObject product(String id) {
		return find("products", "Id", id);
	}

	/** {product, sku} for a SKU id, or null. */
	public JsonObject[] sku(String skuId) {
		for (JsonObject p : list(all("products"))) {
			JsonObject k = find(arr(p, "SKUs"), "Id", skuId);
			if (k != null) return new JsonObject[]{p, k};
		}
		return null;
	}

	/** Category ids of cid and all below it. */
	public List<String> categoryTree(String cid) {
		List<String> ids = new ArrayList<>();
		ids.add(cid);
		for (int n = 0; n < ids.size(); n++)
			for (JsonObject c : list(all("categories"))) if (s(c, "ParentId").equals(ids.get(n))) ids.add(s(c, "Cid"));
		return ids;
	}
}
