// Stand-in for the shop's server: the actions of AppShop/AppShopHandler.ashx (reply shapes as data/DataParser reads them).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import static shopserver.Store.*;

class ShopActions {
	private static final Random random = new Random();

	static Object run(Store st, ShopServer.Req r) {
		try {
			synchronized (st) {
				return act(st, r, r.get("action").toLowerCase());
			}
		} catch (Fail f) {
			return err(f.code, f.getMessage());
		}
	}

	static JsonObject err(int code, String msg) {
		return obj("ErrorResponse", obj("ErrorCode", code, "ErrorMsg", msg));
	}

	static JsonObject res(Object x) {
		return obj("Result", x);
	}

	static JsonObject ok(boolean status, String msg) {
		return obj("Success", obj("Status", status, "Msg", msg));
	}

	static Fail no(String msg) {
		return new Fail(101, msg);
	}

	/** {TotalCount, CurrentCount, Data} of page index (from 1). */
	static JsonObject page(List<JsonObject> all, int index, int size) {
		int from = Math.min(all.size(), Math.max(0, (index - 1) * size));
		List<JsonObject> part = all.subList(from, Math.min(all.size(), from + size));
		return obj("TotalCount", all.size(), "CurrentCount", part.size(), "Data", new ArrayList<>(part));
	}

	static Object homeTopics(Store st) {
		return res(st.all("homeTopics"));
	}

	private static Object act(Store st, ShopServer.Req r, String action) {
		JsonObject m;
		switch (action) {
			// ---- home, catalogue ----
			case "getdefaultdata": {
				JsonObject home = st.settings.getAsJsonObject("home").deepCopy();
				JsonArray items = new JsonArray();
				for (JsonObject p : onSale(st)) if (b(p, "Home")) items.add(productVo(p));
				home.add("HomeItems", items);
				return res(home);
			}
			case "getqianmian":
			case "getyoulike": {
				int max = r.num("maxSize", 100);
				JsonArray a = new JsonArray();
				for (JsonObject p : onSale(st)) if (b(p, "Guess") && a.size() < max) a.add(productVo(p));
				return res(a);
			}
			case "getcategories":
				return res(categories(st, r.get("pid").isEmpty() ? "0" : r.get("pid")));
			case "getallcategories":
				return res(categories(st, "0"));
			case "getsubcategories": {
				JsonArray a = new JsonArray();
				String parent = r.get("parentCategoryId").isEmpty() ? "0" : r.get("parentCategoryId");
				for (JsonObject c : list(st.all("categories")))
					if (s(c, "ParentId").equals(parent)) a.add(pick(c, "Cid", "Name"));
				return res(a);
			}
			case "getproducts":
				return res(products(st, r));
			case "getproductdetail":
				return res(productDetail(st, r));
			// ---- cart ----
			case "getshoppingcart":
				m = st.member(r.get("sessionId"));
				return res(cartVos(st, m, r.num("cartType", 0)));
			case "addtocart": {
				m = st.member(r.get("SessionId"));
				boolean gift = !r.get("GiftID").isEmpty();
				String key = gift ? "GiftID" : "SkuId", id = r.get(key);
				JsonObject p = gift ? st.product(id) : st.sku(id) == null ? null : st.sku(id)[0];
				if (p == null || !b(p, "OnSale")) throw new Fail(100, "商品已删除");
				int type = r.num("cartType", 0);
				addToCart(st, m, key, id, r.num("Quantity", 1), type);
				return res(cartVos(st, m, type));
			}
			case "delcartitem": {
				m = st.member(r.get("SessionId"));
				int type = r.num("cartType", 0);
				for (String key : new String[]{"SkuId", "GiftID"}) {
					List<String> ids = Arrays.asList(r.get(key + "s").split(","));
					for (JsonObject line : list(st.cart(i(m, "UID"))))
						if (line.has(key) && ids.contains(s(line, key))) {
							type = i(line, "cartType");
							st.cart(i(m, "UID")).remove(line);
						}
				}
				return res(cartVos(st, m, type));
			}
			case "addpackagtocart": {
				m = st.member(r.get("SessionId"));
				JsonObject pack = st.find("packages", "PROD", r.get("prod"));
				if (pack == null) throw new Fail(100, "商品已删除");
				int n = r.num("Quantity", 1);
				if (n < 1) throw no("请选择购买套数");
				for (JsonObject item : list(arr(pack, "items")))
					addToCart(st, m, "SkuId", s(item, "SkuId"), i(item, "Qty") * n, 0);
				return ok(true, "已加入购物车");
			}
			// ---- orders ----
			case "orders":
			case "ordersnew":
				m = st.member(r.get("SessionId"));
				return res(orders(st, m, r.get("status"), r.num("pageIndex", 1), r.num("pageSize", 10)));
			case "closeorder":
				return orderStep(st, r, 1, 4, "订单已取消", "该订单不能取消");
			case "finishorder":
				return orderStep(st, r, 3, 5, "已确认收货", "该订单不能确认收货");
			// ---- coupons, consultations, lottery ----
			case "getcoupon": {
				m = st.member(r.get("SessionId"));
				JsonObject c = st.find("coupons", "Id", r.get("CouponId"));
				if (c == null) throw no("优惠券不存在");
				JsonArray mine = arr(m, "coupons");
				if (mine.contains(el(i(c, "Id")))) throw no("您已领取过该优惠券");
				if (i(c, "Remain") <= 0) throw no("优惠券已领完");
				c.addProperty("Remain", i(c, "Remain") - 1);
				mine.add(i(c, "Id"));
				return ok(true, "领取成功");
			}
			case "productconsultations": {
				JsonObject who = r.get("SessionId").isEmpty() ? null : st.member(r.get("SessionId"));
				if (st.product(r.get("ProductId")) == null) throw new Fail(100, "商品已删除");
				if (r.get("userName").isEmpty() || r.get("consultationText").isEmpty()) throw no("请填写联系方式和咨询内容");
				st.all("consultations").add(obj("Id", st.newId(), "ProductId", r.get("ProductId"), "UID", who == null ? 0 : i(who, "UID"),
						"userName", r.get("userName"), "Question", r.get("consultationText"), "Answer", "", "Date", now()));
				return ok(true, "咨询成功");
			}
			case "myconsultations": {
				m = st.member(r.get("SessionID"));
				JsonArray a = new JsonArray();
				for (JsonObject c : list(st.all("consultations")))
					if (i(c, "UID") == i(m, "UID")) {
						JsonObject o = pick(c, "ProductId", "Question", "Answer");
						o.addProperty("Name", s(st.product(s(c, "ProductId")), "Name"));
						a.add(o);
					}
				return res(a);
			}
			case "lotterydraw":
				return res(draw(st, st.member(r.get("sessionid"))));
			// ---- favourites ----
			case "favorites": {
				m = st.member(r.get("SessionId"));
				List<JsonObject> l = new ArrayList<>();
				for (JsonElement id : arr(m, "favorites")) {
					JsonObject p = st.product(id.getAsString());
					if (p != null) l.add(obj("FavoriteId", id.getAsString(), "ProductId", s(p, "Id"), "ProductName", s(p, "Name"),
							"ProductImage", s(p, "Picture"), "MarketPrice", d(p, "MarketPrice"), "RankPrice", d(p, "Price"), "PV", d(p, "PV")));
				}
				return res(page(l, r.num("pageIndex", 1), r.num("pageSize", 5)));
			}
			case "addfavorite": {
				m = st.member(r.get("SessionId"));
				if (st.product(r.get("ProductId")) == null) throw new Fail(100, "商品已删除");
				if (!arr(m, "favorites").contains(el(r.get("ProductId")))) arr(m, "favorites").add(r.get("ProductId"));
				return ok(true, "收藏成功");
			}
			case "deletefavorites": {
				m = st.member(r.get("SessionId"));
				for (String id : r.get("ProductIds").split(",")) arr(m, "favorites").remove(el(id.trim()));
				return ok(true, "删除成功");
			}
			// ---- shipping addresses, regions, branches ----
			case "getshippingaddresses":
				return res(arr(st.member(r.get("sessionId")), "addresses"));
			case "addshippingaddress":
			case "updateshippingaddress":
				return saveAddress(st, r, action.startsWith("add"));
			case "delshippingaddress": {
				m = st.member(r.get("sessionid"));
				JsonObject a = find(arr(m, "addresses"), "ShippingId", r.get("shippingid"));
				if (a == null) return ok(false, "地址不存在");
				arr(m, "addresses").remove(a);
				return ok(true, "删除成功");
			}
			case "getallregions":
				return res(st.all("regions"));
			case "getrootareas": {
				JsonArray a = new JsonArray();
				for (JsonObject p : list(st.all("regions"))) a.add(obj("name", s(p, "name"), "id", s(p, "code")));
				return a;
			}
			case "getareabranch": {
				JsonArray a = new JsonArray();
				for (JsonObject b : list(st.all("branches")))
					if (s(b, "areaCode").equals(r.get("areaCode"))) a.add(obj("name", s(b, "name"), "id", s(b, "id")));
				return a;
			}
			case "getbranchinfo": {
				JsonObject b = st.find("branches", "id", r.get("branchId"));
				if (b == null) return ok(false, "网点不存在");
				JsonObject o = ok(true, "");
				o.getAsJsonObject("Success").add("branchaddr", b.get("addr"));
				o.getAsJsonObject("Success").add("branchdistname", b.get("distname"));
				o.getAsJsonObject("Success").add("branchphone", b.get("phone"));
				return o;
			}
			case "getvestbranch": {
				m = st.memberByAccount(r.get("userName"));
				JsonObject b = m == null ? null : st.find("branches", "id", s(m, "branchId"));
				if (b == null) return ok(false, m == null ? "用户不存在" : "尚未绑定网点");
				JsonObject o = ok(true, "");
				o.getAsJsonObject("Success").add("branchname", b.get("name"));
				return o;
			}
			case "updatevestbranch": {
				m = st.memberByAccount(r.get("userName"));
				JsonObject b = st.find("branches", "id", r.get("branchId"));
				if (m == null || b == null) return ok(false, m == null ? "用户不存在" : "网点不存在");
				m.addProperty("branchId", s(b, "id"));
				return ok(true, "网点已更换为" + s(b, "name"));
			}
			// ---- points, advance payments ----
			case "getpointlist": {
				m = st.member(r.get("SessionID"));
				JsonObject o = page(list(arr(m, "points")), r.num("pageNumber", 1), 10);
				o.addProperty("TotalPoints", s(m, "Points"));
				return res(o);
			}
			case "advanceinfo":
				m = st.member(r.get("SessionID"));
				return res(pick(m, "UID", "Balance", "RequestBalance", "IsOpenBalance"));
			case "advancedetails":
				m = st.member(r.get("SessionID"));
				return res(page(list(arr(m, "advances")), r.num("pageIndex", 1), r.num("pageSize", 10)));
			case "advanceopen": {
				m = st.member(r.get("SessionID"));
				if (b(m, "IsOpenBalance")) throw no("预付款账户已开通");
				if (r.get("password").length() < 6) throw no("请设置至少6位的交易密码");
				m.addProperty("IsOpenBalance", true);
				m.addProperty("tradePassword", r.get("password"));
				return ok(true, "开通成功");
			}
			// ---- group buys ----
			case "fightgroupactivitylist": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject a : list(st.all("groupBuys")))
					l.add(pick(a, "ProductId", "ProductName", "SalePrice", "FightPrice", "LimitedHour", "EndTime", "StartTime",
							"MaxJoinCount", "ActivityImage", "MaxCount", "StatusText", "Status", "ActivityId"));
				return res(page(l, r.num("pageIndex", 1), r.num("pageSize", 10)));
			}
			case "fightgroupactivitydetail":
				return res(Groups.activityDetail(st, r.get("FightGroupActivityId")));
			case "fightgroupdetail":
				return res(Groups.groupDetail(st, r.get("FightGroupId"), r.get("SessionId").isEmpty() ? null : st.member(r.get("SessionId"))));
			case "fightgroupshare": {
				JsonObject g = Groups.group(st, r.get("FightGroupId")), a = st.find("groupBuys", "ActivityId", s(g, "ActivityId"));
				return res(obj("Id", s(g, "GroupId"), "Name", s(a, "ProductName") + " 拼团价￥" + s(a, "FightPrice"), "Desc", "还差" +
						Groups.missing(g, a) + "人成团，快来一起拼吧", "Image", s(a, "ActivityImage"),
						"ShareUrl", "http://shop.example/AppShop/FightGroupDetails.aspx?fightGroupId=" + s(g, "GroupId")));
			}
			case "myfightgrouplist":
				return res(Groups.mine(st, st.member(r.get("SessionId")), r.num("pageIndex", 1), r.num("pageSize", 5)));
			// ---- login, account bindings, password ----
			case "sendlogincode": {
				String mobile = r.get("mobile");
				if (st.find("members", "Cellphone", mobile) == null) throw no("该手机号未注册");
				st.sendCode(mobile);
				return obj("Code", 100, "Msg", "验证码已发送", "Data", mobile);
			}
			case "loginbymobileandcode": {
				m = st.find("members", "Cellphone", r.get("mobile"));
				if (m == null) throw no("该手机号未注册");
				if (!st.useCode(r.get("mobile"), r.get("code"))) throw no("验证码错误或已失效");
				JsonObject u = pick(m, "UID", "GradeId", "realName", "Cellphone", "Email", "EnableBulkPaymentAdvance", "SponsorId",
						"SponsorName", "SponsorMobilePhone", "userName", "ifPlus");
				u.addProperty("SessionToken", st.openSession(m));
				return res(u);
			}
			case "sendmobilecodecaptch": {
				String to = r.get("mobile_number");
				if ("02".equals(r.get("from_id"))) {
					m = st.memberByAccount(to);
					if (m == null) throw no("账号不存在");
					to = s(m, "Cellphone");
				} else if (st.find("members", "Cellphone", to) != null) throw no("该手机号已被绑定");
				st.sendCode(to);
				return obj("Code", 100, "Msg", "验证码已发送", "Data", to);
			}
			case "getcellphoneandemail":
				m = st.member(r.get("SessionID"));
				return res(obj("Status", "true", "email", s(m, "Email"), "cellphone", s(m, "Cellphone")));
			case "verficationphoneoremailnovalid": {
				String v = r.get("value");
				if (v.isEmpty()) return ok(false, "请输入手机号或邮箱");
				if (st.find("members", "Cellphone", v) != null || st.find("members", "Email", v) != null) return ok(false, v + "已被绑定");
				st.sendCode(v);
				return ok(true, "验证码已发送");
			}
			case "verficationphoneoremail": {
				String v = r.get("value");
				if (st.find("members", "Cellphone", v) == null && st.find("members", "Email", v) == null) return ok(false, "账号不存在");
				st.sendCode(v);
				return ok(true, "验证码已发送");
			}
			case "validverfication":
				return st.useCode(r.get("value"), r.get("verifyCode")) ? ok(true, "验证成功") : ok(false, "验证码错误");
			case "bindphoneoremail": {
				m = st.member(r.get("SessionID"));
				String v = r.get("value");
				if (!st.useCode(v, r.get("verifyCode"))) return ok(false, "验证码错误");
				m.addProperty(v.contains("@") ? "Email" : "Cellphone", v);
				return ok(true, "绑定成功");
			}
			case "bindphone_baojian": {
				m = st.memberByAccount(r.get("userName"));
				if (m == null) return ok(false, "用户不存在");
				if (!st.useCode(r.get("value"), r.get("verifyCode"))) return ok(false, "验证码错误");
				m.addProperty("Cellphone", r.get("value"));
				return ok(true, "手机号已更换");
			}
			case "changepassword_baojian": {
				m = st.memberByAccount(r.get("userName"));
				String pw = r.get("password");
				if (m == null) return ok(false, "用户不存在");
				boolean byCode = "true".equalsIgnoreCase(r.get("ifVerifyCode")); // forgotten password: the SMS code instead of the old one
				if (byCode ? !st.useCode(s(m, "Cellphone"), r.get("verifyCode")) : !s(m, "password").equals(r.get("oldpassword")))
					return ok(false, byCode ? "验证码错误" : "原密码错误");
				if (pw.length() < 6 || !pw.equals(r.get("againPassword"))) return ok(false, "两次输入的新密码不一致或少于6位");
				m.addProperty("password", pw);
				return ok(true, "密码修改成功，请重新登录");
			}
			default:
				throw no("未知的操作：" + r.get("action"));
		}
	}

	// ---- catalogue ----

	static List<JsonObject> onSale(Store st) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : list(st.all("products"))) if ((!p.has("OnSale") || b(p, "OnSale")) && i(p, "GiftPoint") == 0) l.add(p);
		return l;
	}

	static JsonObject productVo(JsonObject p) {
		return pick(p, "Id", "Name", "Price", "MarketPrice", "HidePriceFlag", "SaleCount", "Url", "Picture", "Desc", "PV");
	}

	private static JsonArray categories(Store st, String parent) {
		JsonArray a = new JsonArray();
		for (JsonObject c : list(st.all("categories")))
			if (s(c, "ParentId").equals(parent)) {
				JsonObject o = pick(c, "Cid", "Name", "Desc", "Picture", "bigImageUrl");
				JsonArray sub = categories(st, s(c, "Cid"));
				o.addProperty("HasChildren", sub.size() > 0);
				o.add("subCategories", sub);
				a.add(o);
			}
		return a;
	}

	private static JsonObject products(Store st, ShopServer.Req r) {
		String cid = r.get("cId"), kw = r.get("keyword").toLowerCase();
		List<String> cids = cid.isEmpty() ? null : st.categoryTree(cid);
		JsonObject coupon = r.get("couponId").isEmpty() ? null : st.find("coupons", "Id", r.get("couponId"));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : onSale(st))
			if ((cids == null || cids.contains(s(p, "Cid"))) && s(p, "Name").toLowerCase().contains(kw)
					&& (coupon == null || arr(coupon, "ProductIds").size() == 0 || arr(coupon, "ProductIds").contains(el(s(p, "Id")))))
				l.add(p);
		String by = r.get("sortBy");
		String field = by.equals("SalePrice") ? "Price" : by.equals("ShowSaleCounts") ? "SaleCount" : by.isEmpty() ? "DisplaySequence" : by;
		Comparator<JsonObject> c = Comparator.comparing(p -> s(p, field));
		if (!s(l.isEmpty() ? null : l.get(0), field).isEmpty() && s(l.get(0), field).matches("[-\\d.]+")) c = Comparator.comparingDouble(p -> d(p, field));
		l.sort("asc".equalsIgnoreCase(r.get("sortOrder")) ? c : c.reversed());
		List<JsonObject> vos = new ArrayList<>();
		for (JsonObject p : l) vos.add(productVo(p));
		return page(vos, r.num("pageIndex", 1), r.num("pageSize", 10));
	}

	private static JsonObject productDetail(Store st, ShopServer.Req r) {
		JsonObject p = st.product(r.get("productId"));
		if (p == null || (p.has("OnSale") && !b(p, "OnSale"))) throw new Fail(100, "商品已删除");
		JsonObject m = st.memberOrNull(r.get("SessionId"));
		JsonObject o = pick(p, "Id", "Name", "Price", "MarketPrice", "SaleCount", "Desc", "SupplierName", "HasStore", "HidePriceFlag",
				"MobileExclusive", "Freight", "PromotionTitle", "PromotionContent", "GiftContent", "Images", "Standards");
		JsonArray skus = arr(p, "SKUs");
		double min = Double.MAX_VALUE, max = 0, minPv = Double.MAX_VALUE, maxPv = 0;
		int stock = 0;
		for (JsonObject k : list(skus)) {
			min = Math.min(min, d(k, "SalePrice"));
			max = Math.max(max, d(k, "SalePrice"));
			minPv = Math.min(minPv, d(k, "PV"));
			maxPv = Math.max(maxPv, d(k, "PV"));
			stock += i(k, "Stock");
		}
		for (JsonObject std : list(arr(o, "Standards"))) {
			int n = 0;
			for (JsonObject v : list(arr(std, "Values"))) {
				int left = 0;
				for (JsonObject k : list(skus)) if (Arrays.asList(s(k, "Id").split("_")).contains(s(v, "Id"))) left += i(k, "Stock");
				v.addProperty("hasStock", left > 0);
				v.addProperty("hasImage", !s(v, "ImageUrl").isEmpty());
				v.addProperty("Index", n++);
			}
		}
		o.add("SKUs", skus.deepCopy());
		o.addProperty("MinSalePrice", money(min));
		o.addProperty("MaxSalePrice", money(max));
		o.addProperty("MinPV", money(minPv));
		o.addProperty("MaxPV", money(maxPv));
		o.addProperty("Stock", String.valueOf(stock));
		o.addProperty("ShowSaleCounts", s(p, "SaleCount"));
		o.addProperty("DefaultSKUId", s(list(skus).get(0), "Id"));
		o.addProperty("IsFavorite", m != null && arr(m, "favorites").contains(el(s(p, "Id"))));
		o.addProperty("IsBuyButtonEnable", stock > 0);
		int asks = 0;
		for (JsonObject c : list(st.all("consultations"))) if (s(c, "ProductId").equals(s(p, "Id"))) asks++;
		o.addProperty("ConsultationCount", String.valueOf(asks));
		StringBuilder coupons = new StringBuilder();
		for (JsonObject c : list(st.all("coupons")))
			if (arr(c, "ProductIds").size() == 0 || arr(c, "ProductIds").contains(el(s(p, "Id"))))
				coupons.append(s(c, "Id")).append(',').append(s(c, "Condition")).append(',').append(s(c, "Time")).append(',')
						.append(s(c, "OrderUseLimit")).append(',').append(s(c, "Price")).append("\r\n");
		o.addProperty("CouponContent", coupons.toString());
		JsonObject g = st.find("groupBuys", "ProductId", s(p, "Id"));
		if (g != null) o.addProperty("FightGroupActivityId", i(g, "ActivityId"));
		return o;
	}

	// ---- cart ----

	static void addToCart(Store st, JsonObject m, String key, String id, int delta, int type) {
		JsonArray cart = st.cart(i(m, "UID"));
		for (JsonObject line : list(cart))
			if (s(line, key).equals(id) && i(line, "cartType") == type) {
				int q = i(line, "Quantity") + delta;
				if (q <= 0) cart.remove(line);
				else line.addProperty("Quantity", q);
				return;
			}
		if (delta <= 0) throw no("请选择购买数量");
		cart.add(obj(key, id, "Quantity", delta, "cartType", type));
	}

	/** The cart lines of one cart type as CertVo. */
	static JsonArray cartVos(Store st, JsonObject m, int type) {
		JsonArray a = new JsonArray();
		for (JsonObject line : list(st.cart(i(m, "UID")))) {
			if (i(line, "cartType") != type) continue;
			int q = i(line, "Quantity");
			boolean gift = line.has("GiftID");
			JsonObject p, k;
			if (gift) {
				p = st.product(s(line, "GiftID"));
				k = list(arr(p, "SKUs")).get(0);
			} else {
				JsonObject[] pk = st.sku(s(line, "SkuId"));
				p = pk[0];
				k = pk[1];
			}
			JsonObject o = pick(p, "Name", "IsMobileExclusive", "SupplierId", "SupplierName", "HasStore", "HidePriceFlag");
			o.addProperty("ProductId", s(p, "Id"));
			o.addProperty("SkuId", gift ? "" : s(k, "Id"));
			o.addProperty("Image", s(p, "Picture"));
			o.addProperty("Quantity", q);
			o.addProperty("Stock", i(k, "Stock"));
			o.addProperty("HasEnoughStock", q <= i(k, "Stock"));
			o.addProperty("IsValid", !p.has("OnSale") || b(p, "OnSale"));
			o.addProperty("CostPrice", i(k, "CostPrice"));
			o.addProperty("Type", gift ? 1 : 0);
			o.addProperty("SkuContent", s(k, "SkuContent"));
			o.addProperty("Price", gift ? "0.00" : money(d(k, "SalePrice")));
			o.addProperty("PV", gift ? "0.00" : money(d(k, "PV")));
			o.addProperty("Total", gift ? "0.00" : money(d(k, "SalePrice") * q));
			o.addProperty("Point", gift ? s(p, "GiftPoint") : "0");
			o.addProperty("SubPointTotal", gift ? String.valueOf(i(p, "GiftPoint") * q) : "0");
			a.add(o);
		}
		return a;
	}

	// ---- orders ----

	static String statusText(int status) {
		return new String[]{"", "等待买家付款", "等待发货", "已发货", "已关闭", "订单已完成", "处理中"}[status];
	}

	/** Orders of a member filtered by the app's tab status, one display row per product or gift line. */
	private static JsonObject orders(Store st, JsonObject m, String tab, int index, int size) {
		List<Integer> want = tab.equals("1") ? Arrays.asList(1) : tab.equals("3") ? Arrays.asList(2) : tab.equals("31") ? Arrays.asList(3)
				: tab.equals("35") ? Arrays.asList(6) : tab.equals("5") ? Arrays.asList(5) : null;
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject o : list(st.all("orders")))
			if (i(o, "UID") == i(m, "UID") && (want == null || want.contains(i(o, "Status")))) mine.add(o);
		mine.sort(Comparator.comparing((JsonObject o) -> s(o, "OrderDate")).reversed());
		JsonObject pg = page(mine, index, size);
		JsonArray rows = new JsonArray();
		for (JsonElement e : pg.getAsJsonArray("Data")) {
			JsonObject o = e.getAsJsonObject();
			int status = i(o, "Status"), qty = 0, gifts = 0;
			for (JsonObject li : list(arr(o, "LineItems"))) qty += i(li, "Quantity");
			for (JsonObject g : list(arr(o, "Gifts"))) gifts += i(g, "Quantity");
			JsonObject base = pick(o, "OrderId", "ShipperName", "SupplierId", "OrderDate", "EndPayTime", "Amount", "ifOverSeaFlag", "ImportTax");
			base.addProperty("Status", status);
			base.addProperty("StatusText", statusText(status));
			base.addProperty("Quantity", qty);
			base.addProperty("GiftQuantity", gifts);
			base.addProperty("AllGiftQuantity", gifts);
			base.addProperty("CanCloseOrder", status == 1);
			base.addProperty("CanRefundOrder", status == 2);
			base.addProperty("CanShowLogistics", status == 3 || status == 5);
			base.addProperty("CanFinishOrder", status == 3);
			base.addProperty("CanReturnOrder", status == 5);
			base.addProperty("CanShowOrderTakeCode", status == 2 && !s(o, "TakeCode").isEmpty());
			int first = rows.size();
			for (JsonObject li : list(arr(o, "LineItems"))) {
				JsonObject row = base.deepCopy();
				row.addProperty("ProductId", s(li, "ProductId"));
				row.addProperty("SkuId", s(li, "SkuId"));
				row.addProperty("ProductName", s(li, "Name"));
				row.addProperty("ProductImage", s(li, "Image"));
				row.addProperty("ProductSkuText", s(li, "SkuText"));
				row.addProperty("ProductPrice", d(li, "Price"));
				row.addProperty("ProductPv", d(li, "PV"));
				row.addProperty("ProductAmount", i(li, "Quantity"));
				rows.add(row);
			}
			for (JsonObject g : list(arr(o, "Gifts"))) {
				JsonObject row = base.deepCopy();
				row.addProperty("isGift", true);
				row.addProperty("GiftId", i(g, "GiftId"));
				row.addProperty("GiftName", s(g, "GiftName"));
				row.addProperty("Image", s(g, "Image"));
				row.addProperty("GiftQuantity", i(g, "Quantity"));
				rows.add(row);
			}
			if (rows.size() > first) {
				rows.get(first).getAsJsonObject().addProperty("HasHeader", true);
				rows.get(rows.size() - 1).getAsJsonObject().addProperty("HasFooter", true);
			}
		}
		pg.add("Data", rows);
		return pg;
	}

	private static JsonObject orderStep(Store st, ShopServer.Req r, int from, int to, String done, String refused) {
		JsonObject m = st.member(r.get("SessionID"));
		JsonObject o = st.find("orders", "OrderId", r.get("orderId"));
		if (o == null || i(o, "UID") != i(m, "UID")) throw no("订单不存在");
		if (i(o, "Status") != from) throw no(refused);
		o.addProperty("Status", to);
		return ok(true, done);
	}

	// ---- lottery ----

	private static JsonObject draw(Store st, JsonObject m) {
		if (i(m, "LotteryTimes") <= 0) throw no("您的抽奖机会已用完");
		int total = 0;
		for (JsonObject p : list(st.all("prizes"))) total += i(p, "Count");
		if (total <= 0) throw no("奖品已抽完");
		int pick = random.nextInt(total);
		JsonObject prize = null;
		for (JsonObject p : list(st.all("prizes")))
			if ((pick -= i(p, "Count")) < 0) {
				prize = p;
				break;
			}
		prize.addProperty("Count", i(prize, "Count") - 1);
		m.addProperty("LotteryTimes", i(m, "LotteryTimes") - 1);
		if (i(prize, "Points") > 0) addPoints(m, "抽奖获得", i(prize, "Points"), s(prize, "Name"));
		arr(m, "prizes").add(obj("Name", s(prize, "Name"), "Type", i(prize, "Type"), "Content", s(prize, "Content"), "Date", now()));
		return obj("Name", s(prize, "Name"), "Type", i(prize, "Type"), "Content", s(prize, "Content"),
				"Integral", s(m, "Points"), "Times", s(m, "LotteryTimes"));
	}

	// ---- addresses ----

	private static JsonObject saveAddress(Store st, ShopServer.Req r, boolean add) {
		JsonObject m = st.member(r.get("sessionid"));
		JsonArray list = arr(m, "addresses");
		JsonObject a = add ? new JsonObject() : find(list, "ShippingId", r.get("shippingid"));
		if (a == null) return ok(false, "地址不存在");
		if (r.get("shipTo").isEmpty() || r.get("cellphone").isEmpty() || r.get("address").isEmpty()) return ok(false, "请填写收货人、手机号和详细地址");
		List<String> names = new ArrayList<>(), codes = new ArrayList<>();
		if (!regionPath(st.all("regions"), r.get("areaCode"), names, codes)) return ok(false, "请选择所在地区");
		if (add && list.size() >= 20) return ok(false, "最多只能保存20个收货地址");
		boolean isDefault = "true".equalsIgnoreCase(r.get("IsDefault")) || list.size() == 0 || (!add && b(a, "IsDefaut") && list.size() == 1);
		if (isDefault) for (JsonObject o : list(list)) o.addProperty("IsDefaut", false);
		if (add) {
			a.addProperty("ShippingId", st.newId());
			list.add(a);
		}
		a.addProperty("ShipTo", r.get("shipTo"));
		a.addProperty("CellPhone", r.get("cellphone"));
		a.addProperty("TelPhone", "");
		a.addProperty("Zipcode", "");
		a.addProperty("Address", r.get("address"));
		a.addProperty("AreaCode", r.get("areaCode"));
		a.addProperty("RegionId", Integer.parseInt(r.get("areaCode")));
		a.addProperty("FullRegionPath", String.join(",", codes));
		a.addProperty("FullAddress", String.join(" ", names) + " " + r.get("address"));
		a.addProperty("IsDefaut", isDefault);
		return ok(true, add ? "添加成功" : "修改成功");
	}

	/** Fills the names and codes from the top region down to the one with this code. */
	static boolean regionPath(JsonArray regions, String code, List<String> names, List<String> codes) {
		for (JsonObject reg : list(regions)) {
			names.add(s(reg, "name"));
			codes.add(s(reg, "code"));
			if (s(reg, "code").equals(code) || reg.has("cities") && regionPath(reg.getAsJsonArray("cities"), code, names, codes)) return true;
			names.remove(names.size() - 1);
			codes.remove(codes.size() - 1);
		}
		return false;
	}
}
