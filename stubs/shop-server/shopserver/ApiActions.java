// Stand-in for the shop's server: the /api/... paths ({code, message, data}; code 1 = OK) and the shop's web pages.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.Store.*;

class ApiActions {
	static JsonObject reply(int code, String message, Object data) {
		return obj("code", code, "message", message, "data", data);
	}

	/** The reply for an /api/ or /bjshoppush/ path, or null if there is no such path. */
	static Object run(Store st, ShopServer.Req r) {
		synchronized (st) {
			String path = r.path;
			switch (path.substring(path.lastIndexOf('/') + 1)) {
				case "getpdaversion":
					return reply(1, "success", st.settings.get("appVersion"));
				case "getweidubysessionid": {
					JsonObject m = st.memberOrNull(r.headers.getOrDefault("sessionId", r.get("sessionId")));
					if (m == null) return reply(107, "登录已失效，请重新登录", null);
					JsonObject d = obj("jiaoyiWuliu", false, "youhuiquanTixing", false, "chanpinShangxiajiaTixing", false);
					for (JsonObject msg : list(st.all("messages")))
						if (i(msg, "UID") == i(m, "UID") && !b(msg, "Read")) d.addProperty(s(msg, "Type"), true);
					return reply(1, "success", d);
				}
				case "getagreerule":
				case "getuseragreeprivacypolicy": {
					JsonObject m = st.memberByAccount(r.get(path.endsWith("getagreerule") ? "cardNumber" : "distId"));
					return reply(1, "success", m != null && b(m, "agreedPrivacy"));
				}
				case "adduseragreeprivacypolicy": {
					JsonObject m = st.memberByAccount(r.get("distId"));
					if (m == null) return reply(0, "用户不存在", false);
					m.addProperty("agreedPrivacy", true);
					return reply(1, "success", true);
				}
				case "getstartadvertise": {
					for (JsonObject a : list(st.all("adverts")))
						if (b(a, "enabled")) return reply(1, "success", pick(a, "id", "contentUrl", "productId", "videoTime"));
					return reply(1, "success", null);
				}
				case "saveadvertisebrowse":
				case "saveadvertiseclick": {
					JsonObject a = st.find("adverts", "id", r.get("advertiseId"));
					if (a == null) return reply(0, "广告不存在", null);
					boolean click = path.endsWith("click");
					a.addProperty(click ? "clicks" : "browses", i(a, click ? "clicks" : "browses") + 1);
					if (!click) a.addProperty("browseSeconds", i(a, "browseSeconds") + r.num("time", 0));
					return record(st, click ? "advertiseClick" : "advertiseBrowse", r);
				}
				case "save": // /api/pda/userSkip/save
					return path.contains("/userskip/") ? record(st, "userSkip", r) : null;
				case "add_event":
					return record(st, "event", r);
				case "deletealias": {
					JsonObject m = st.memberOrNull(r.get("sessionId"));
					if (m == null) return reply(107, "登录已失效，请重新登录", null);
					m.remove("pushAlias");
					return record(st, "deleteAlias", r);
				}
				default:
					return null;
			}
		}
	}

	/** Keeps the request's parameters (and body, for a non-form body) in the store's events. */
	private static JsonObject record(Store st, String kind, ShopServer.Req r) {
		JsonObject e = obj("kind", kind, "path", r.path, "time", now());
		r.p.forEach(e::addProperty);
		if (r.p.isEmpty() && !r.body.isEmpty()) e.addProperty("body", r.body);
		for (String h : new String[]{"signature", "event_type", "event_platform", "timestamp"})
			if (r.headers.containsKey(h)) e.addProperty(h, r.headers.get(h));
		st.events.add(e);
		return reply(1, "success", true);
	}

	/** A web page of the shop: order confirmation, message centre, or a plain page naming itself. */
	static String page(Store st, ShopServer.Req r) {
		synchronized (st) {
			String name = r.path.substring(r.path.lastIndexOf('/') + 1);
			try {
				if (name.equals("submmitorder.aspx")) return submitOrder(st, r);
				if (name.equals("myreceivedmessage")) {
					JsonObject m = st.member(r.get("SessionId"));
					StringBuilder b = new StringBuilder();
					for (JsonObject msg : list(st.all("messages")))
						if (i(msg, "UID") == i(m, "UID")) {
							b.append("<li>").append(s(msg, "Title")).append(": ").append(s(msg, "Content")).append(" (").append(s(msg, "Date")).append(")</li>");
							msg.addProperty("Read", true);
						}
					return html("消息中心", "<ul>" + b + "</ul>");
				}
			} catch (Fail f) {
				return html("提示", f.getMessage());
			}
			return html(name, "<p>" + r.path + "</p>");
		}
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	/**
	 * GET shows the order to confirm, POST (the page's form) places it: from the cart (ckids, ifOverSeaFlag), a single
	 * buy (from=signBuy) or a group buy (from=fightGroup, fightGroupId 0 opens a group).
	 */
	private static String submitOrder(Store st, ShopServer.Req r) {
		JsonObject m = st.member(r.get("SessionId"));
		String from = r.get("from");
		int amount = r.num("buyAmount", 1);
		List<JsonObject[]> lines = new ArrayList<>();
		List<Integer> qty = new ArrayList<>();
		List<JsonObject> cartLines = new ArrayList<>();
		int type = "true".equalsIgnoreCase(r.get("ifOverSeaFlag")) ? 1 : 0;
		if (from.isEmpty()) {
			for (String id : r.get("ckids").split(","))
				for (JsonObject line : list(st.cart(i(m, "UID"))))
					if (!id.isEmpty() && s(line, "SkuId").equals(id) && i(line, "cartType") == type) {
						lines.add(st.sku(id));
						qty.add(i(line, "Quantity"));
						cartLines.add(line);
					}
			for (JsonObject line : list(st.cart(i(m, "UID")))) if (line.has("GiftID") && i(line, "cartType") == type) cartLines.add(line);
		} else {
			JsonObject[] pk = st.sku(r.get("productSku"));
			if (pk != null) lines.add(pk);
			qty.add(amount);
		}
		if (lines.isEmpty()) throw new Fail(101, "没有要结算的商品");
		if (!"POST".equals(r.method)) {
			StringBuilder b = new StringBuilder("<ul>");
			for (int n = 0; n < lines.size(); n++) b.append("<li>").append(s(lines.get(n)[0], "Name")).append(" ").append(s(lines.get(n)[1], "SkuContent")).append(" ×").append(qty.get(n)).append("</li>");
			return html("确认订单", b + "</ul><form method=\"post\"><button type=\"submit\">提交订单</button></form>");
		}
		JsonObject order;
		if (from.equals("fightGroup")) order = Groups.join(st, m, r.get("fightGroupActivityId"), r.get("fightGroupId"), r.get("productSku"), amount);
		else {
			int points = 0;
			JsonArray gifts = new JsonArray();
			for (JsonObject line : cartLines)
				if (line.has("GiftID")) {
					JsonObject g = st.product(s(line, "GiftID"));
					points += i(g, "GiftPoint") * i(line, "Quantity");
					gifts.add(obj("GiftId", i(g, "Id"), "GiftName", s(g, "Name"), "Image", s(g, "Picture"), "Quantity", i(line, "Quantity")));
				}
			if (points > i(m, "Points")) throw new Fail(101, "积分不足，无法兑换礼品");
			int[] q = new int[qty.size()];
			for (int n = 0; n < q.length; n++) q[n] = qty.get(n);
			order = Groups.newOrder(st, m, lines.toArray(new JsonObject[0][]), q, -1);
			order.add("Gifts", gifts);
			if (points > 0) addPoints(m, "兑换礼品", -points, s(order, "OrderId"));
			for (JsonObject line : cartLines) st.cart(i(m, "UID")).remove(line);
		}
		return html("订单已提交", "<p id=\"orderId\">" + s(order, "OrderId") + "</p><p>应付金额：￥" + money(d(order, "Amount")) + "</p>");
	}
}
