// Stand-in for the shop's server: group buys (activities in "groupBuys", the groups formed in "groups") and orders.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static shopserver.Store.*;

class Groups {
	static JsonObject group(Store st, String id) {
		JsonObject g = st.find("groups", "GroupId", id);
		if (g == null) throw new Fail(101, "拼团不存在");
		return g;
	}

	static JsonObject activity(Store st, String id) {
		JsonObject a = st.find("groupBuys", "ActivityId", id);
		if (a == null) throw new Fail(100, "拼团活动不存在");
		return a;
	}

	static int missing(JsonObject g, JsonObject a) {
		return Math.max(0, i(a, "MaxJoinCount") - arr(g, "members").size());
	}

	/** Seconds left; a group still open when its time runs out fails. */
	static int remain(JsonObject g, JsonObject a) {
		long left = 0;
		try {
			left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(g, "CreateTime")).getTime()
					+ 3600_000L * i(a, "LimitedHour") - System.currentTimeMillis();
		} catch (Exception ignored) {
		}
		if (left <= 0 && "0".equals(s(g, "GroupStatus"))) g.addProperty("GroupStatus", "2");
		return (int) Math.max(0, left / 1000);
	}

	static int asks(Store st, String productId) {
		int n = 0;
		for (JsonObject c : list(st.all("consultations"))) if (s(c, "ProductId").equals(productId)) n++;
		return n;
	}

	static String groupStatusText(String status) {
		return "0".equals(status) ? "拼团中" : "1".equals(status) ? "拼团成功" : "拼团失败";
	}

	static JsonObject activityDetail(Store st, String id) {
		JsonObject a = activity(st, id), p = st.product(s(a, "ProductId"));
		JsonObject o = pick(a, "ActivityImage", "ProductId", "ProductName", "SalePrice", "FightPrice", "LimitedHour", "EndTime",
				"StartTime", "ActivityId", "MaxJoinCount", "MaxCount", "StatusText", "Status");
		o.addProperty("ShowPrice", s(a, "FightPrice"));
		o.addProperty("SupplierName", s(p, "SupplierName"));
		JsonObject info = obj("ProductId", s(p, "Id"), "IsSupportPodrequest", false, "IsSupportTakeOnStore", b(p, "HasStore"),
				"ProductImages", s(p, "Picture"), "DefaultImage", s(p, "Picture"), "SalePrice", s(a, "SalePrice"), "ReviewCount", "0",
				"ConsultationCount", String.valueOf(asks(st, s(p, "Id"))), "PromotionInfo", s(p, "PromotionTitle"));
		info.add("productpics", arr(p, "Images").deepCopy());
		JsonArray items = new JsonArray(), skus = new JsonArray();
		for (JsonObject std : list(arr(p, "Standards"))) {
			JsonArray values = new JsonArray();
			for (JsonObject v : list(arr(std, "Values"))) {
				boolean left = false;
				for (JsonObject k : list(arr(p, "SKUs"))) left |= i(k, "Stock") > 0 && s(k, "Id").matches(".*_" + s(v, "Id") + "(_.*)?");
				values.add(obj("ValueId", s(v, "Id"), "Value", s(v, "Name"), "ImageUrl", s(v, "ImageUrl"), "hasStock", left,
						"UseAttributeImage", s(v, "ImageUrl").isEmpty() ? "False" : "True"));
			}
			items.add(obj("AttributeId", s(std, "Id"), "AttributeName", s(std, "Name"), "attributeValue", values));
		}
		int stock = 0, activityStock = 0;
		for (JsonObject k : list(arr(p, "SKUs"))) {
			JsonObject ak = find(arr(a, "skus"), "SkuId", s(k, "Id"));
			int left = ak == null ? 0 : i(ak, "ActivityStock");
			stock += i(k, "Stock");
			activityStock += left;
			skus.add(obj("SkuId", s(k, "Id"), "SKU", s(k, "Id"), "SalePrice", s(k, "SalePrice"), "Stock", s(k, "Stock"),
					"ActivityPrice", ak == null ? s(a, "FightPrice") : s(ak, "ActivityPrice"), "ActivityStock", String.valueOf(left),
					"BoughtCount", ak == null ? "0" : s(ak, "BoughtCount")));
		}
		info.add("skuItems", items);
		info.add("skus", skus);
		info.add("defaultSku", obj("SkuId", s(list(skus).get(0), "SkuId"), "ProductId", s(p, "Id"), "SalePrice", s(a, "SalePrice"),
				"Stock", String.valueOf(stock)));
		info.addProperty("Stock", String.valueOf(stock));
		info.addProperty("ActivityStock", String.valueOf(activityStock));
		o.add("productInfo", info);
		JsonArray open = new JsonArray();
		for (JsonObject g : list(st.all("groups"))) {
			if (!s(g, "ActivityId").equals(id)) continue;
			int left = remain(g, a);
			if (!"0".equals(s(g, "GroupStatus"))) continue;
			JsonObject master = st.member(i(list(arr(g, "members")).get(0), "UID"));
			open.add(obj("HeadImage", s(master, "HeadImage"), "NickName", s(master, "NickName"), "StartTime", s(g, "CreateTime"),
					"CreateTime", s(g, "CreateTime"), "EndTime", s(a, "EndTime"), "NeedJoinNumber", String.valueOf(missing(g, a)),
					"JoinNumber", String.valueOf(arr(g, "members").size()), "FightGroupId", s(g, "GroupId"), "Status", "0",
					"StatusText", "拼团中", "RemainTime", left));
		}
		o.addProperty("GroupCounts", String.valueOf(open.size()));
		o.add("groupItems", open);
		return o;
	}

	/** One group as GroupMemberVo; m may be null (not logged in). */
	static JsonObject groupDetail(Store st, String gid, JsonObject m) {
		JsonObject g = group(st, gid), a = activity(st, s(g, "ActivityId")), p = st.product(s(a, "ProductId"));
		JsonObject o = pick(a, "ActivityId", "ProductName", "SalePrice", "FightPrice", "MaxJoinCount", "EndTime", "StartTime",
				"ActivityImage", "StatusText", "Status", "LimitedHour", "ProductId");
		o.addProperty("RemainTime", remain(g, a));
		o.addProperty("GroupId", s(g, "GroupId"));
		o.addProperty("CreateTime", s(g, "CreateTime"));
		o.addProperty("ProductImage", s(p, "Picture"));
		o.add("productPics", arr(p, "Images").deepCopy());
		o.addProperty("GroupStatus", s(g, "GroupStatus"));
		o.addProperty("GroupStatusText", groupStatusText(s(g, "GroupStatus")));
		o.addProperty("ReviewCount", "0");
		o.addProperty("ConsultationCount", String.valueOf(asks(st, s(p, "Id"))));
		JsonArray members = new JsonArray();
		boolean joined = false, master = false;
		for (JsonObject gm : list(arr(g, "members"))) {
			JsonObject who = st.member(i(gm, "UID"));
			members.add(obj("HeadImage", s(who, "HeadImage"), "NickName", s(who, "NickName"), "JoinTime", s(gm, "JoinTime"), "UserId", s(who, "UID")));
			if (m != null && i(gm, "UID") == i(m, "UID")) {
				joined = true;
				master = b(gm, "IsMaster");
			}
		}
		o.add("GroupMembers", members);
		o.addProperty("UserIsJoinGroup", joined);
		o.addProperty("IsGroupMaster", master);
		return o;
	}

	static JsonObject mine(Store st, JsonObject m, int index, int size) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject g : list(st.all("groups"))) {
			JsonObject me = find(arr(g, "members"), "UID", s(m, "UID"));
			if (me == null) continue;
			JsonObject o = groupDetail(st, s(g, "GroupId"), m), a = activity(st, s(g, "ActivityId"));
			JsonObject d = pick(o, "ActivityImage", "ProductName", "LimitedHour", "MaxJoinCount", "SalePrice", "FightPrice", "StatusText",
					"GroupStatus", "CreateTime", "Status", "RemainTime", "StartTime", "EndTime", "ActivityId", "GroupId", "GroupStatusText",
					"ProductId", "ProductImage");
			d.addProperty("IsGroupMaster", String.valueOf(b(me, "IsMaster")));
			d.addProperty("OrderId", s(me, "OrderId"));
			JsonArray members = new JsonArray();
			for (JsonObject gm : list(arr(g, "members"))) {
				JsonObject who = st.member(i(gm, "UID"));
				members.add(obj("HeadImage", s(who, "HeadImage"), "IsMaster", s(gm, "IsMaster"), "NickName", s(who, "NickName"), "UserId", s(who, "UID")));
			}
			d.add("members", members);
			l.add(d);
		}
		JsonObject pg = ShopActions.page(l, index, size);
		return obj("RecordTotal", String.valueOf(l.size()), "detailList", pg.get("Data"));
	}

	/** Orders a group-buy SKU at the activity price, opening a new group (groupId "0" or empty) or joining one. */
	static JsonObject join(Store st, JsonObject m, String activityId, String groupId, String skuId, int amount) {
		JsonObject a = activity(st, activityId);
		if (!"1".equals(s(a, "Status"))) throw new Fail(101, "拼团活动未开始或已结束");
		JsonObject ak = find(arr(a, "skus"), "SkuId", skuId);
		if (ak == null || st.sku(skuId) == null) throw new Fail(101, "请选择商品规格");
		if (amount < 1 || amount > i(a, "MaxCount")) throw new Fail(101, "每人限购" + s(a, "MaxCount") + "件");
		if (amount > i(ak, "ActivityStock")) throw new Fail(101, "活动库存不足");
		JsonObject g;
		if (groupId.isEmpty() || "0".equals(groupId)) {
			g = obj("GroupId", String.valueOf(st.newId()), "ActivityId", activityId, "CreateTime", now(), "GroupStatus", "0");
			st.all("groups").add(g);
		} else {
			g = group(st, groupId);
			remain(g, a);
			if (!"0".equals(s(g, "GroupStatus")) || missing(g, a) == 0) throw new Fail(101, "该团已结束");
			if (find(arr(g, "members"), "UID", s(m, "UID")) != null) throw new Fail(101, "您已参加该团");
		}
		JsonObject order = newOrder(st, m, new JsonObject[][]{st.sku(skuId)}, new int[]{amount}, d(ak, "ActivityPrice"));
		ak.addProperty("ActivityStock", i(ak, "ActivityStock") - amount);
		ak.addProperty("BoughtCount", i(ak, "BoughtCount") + amount);
		arr(g, "members").add(obj("UID", i(m, "UID"), "JoinTime", now(), "IsMaster", arr(g, "members").size() == 0, "OrderId", s(order, "OrderId")));
		if (missing(g, a) == 0) g.addProperty("GroupStatus", "1");
		order.addProperty("GroupId", s(g, "GroupId"));
		return order;
	}

	/** A new unpaid order of SKU lines ({product, sku}) and quantities; price < 0 means each SKU's own price. Takes the stock. */
	static JsonObject newOrder(Store st, JsonObject m, JsonObject[][] lines, int[] qty, double price) {
		JsonArray items = new JsonArray();
		double amount = 0;
		for (int n = 0; n < lines.length; n++)
			if (qty[n] > i(lines[n][1], "Stock")) throw new Fail(101, s(lines[n][0], "Name") + "库存不足");
		for (int n = 0; n < lines.length; n++) {
			JsonObject p = lines[n][0], k = lines[n][1];
			k.addProperty("Stock", i(k, "Stock") - qty[n]);
			double each = price < 0 ? d(k, "SalePrice") : price;
			amount += each * qty[n];
			items.add(obj("ProductId", s(p, "Id"), "SkuId", s(k, "Id"), "Name", s(p, "Name"), "Image", s(p, "Picture"),
					"SkuText", s(k, "SkuContent"), "Price", each, "PV", d(k, "PV"), "Quantity", qty[n]));
		}
		JsonObject p0 = lines[0][0];
		JsonObject o = obj("OrderId", new SimpleDateFormat("yyyyMMdd").format(new Date()) + st.newId(), "UID", i(m, "UID"), "Status", 1,
				"OrderDate", now(), "EndPayTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600_000)),
				"ShipperName", s(p0, "SupplierName"), "SupplierId", i(p0, "SupplierId"), "ifOverSeaFlag", b(p0, "OverSea"),
				"Amount", Math.round(amount * 100) / 100.0, "LineItems", items, "Gifts", new JsonArray());
		st.all("orders").add(o);
		return o;
	}
}
