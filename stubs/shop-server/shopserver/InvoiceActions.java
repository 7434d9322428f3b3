// Stand-in for the shop's server: the actions of AppShop/AppShopInvoiceHandler.ashx ({success, msg, Result} replies).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static shopserver.Store.*;

/** Invoice titles live in each member's "invoiceTitles"; an order's invoice application in its "Invoice". */
class InvoiceActions {
	static Object run(Store st, ShopServer.Req r) {
		try {
			synchronized (st) {
				return act(st, r, st.member(r.get("sessionid")));
			}
		} catch (Fail f) {
			JsonObject o = reply(false, f.getMessage(), null);
			if (f.code == 107) o.add("ErrorResponse", obj("ErrorCode", f.code, "ErrorMsg", f.getMessage()));
			return o;
		}
	}

	static JsonObject reply(boolean ok, String msg, Object result) {
		return obj("success", ok, "msg", msg, "Result", result);
	}

	private static Object act(Store st, ShopServer.Req r, JsonObject m) {
		JsonArray titles = arr(m, "invoiceTitles");
		switch (r.get("action").toLowerCase()) {
			case "invoiceorders": {
				boolean records = "2".equals(r.get("status"));
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject o : list(st.all("orders")))
					if (i(o, "UID") == i(m, "UID") && (records ? o.has("Invoice") : i(o, "Status") == 5 && !o.has("Invoice"))) l.add(row(o, records));
				l.sort(Comparator.comparing((JsonObject o) -> s(o, "OrderDate")).reversed());
				JsonObject pg = ShopActions.page(l, r.num("pageIndex", 1), r.num("pageSize", 20));
				return reply(true, "", obj("RecordCount", l.size(), "List", pg.get("Data")));
			}
			case "getdefaultinvoicetitle": {
				JsonObject t = find(titles, "IsDefault", true);
				return reply(true, "", t != null ? t : titles.size() > 0 ? titles.get(0) : obj("InvoiceType", "01", "InvoiceBody", "购货明细"));
			}
			case "getinvoicetitlelist": {
				JsonArray a = new JsonArray();
				for (JsonObject t : list(titles)) if (r.get("InvoiceType").isEmpty() || s(t, "InvoiceType").equals(r.get("InvoiceType"))) a.add(t);
				return reply(true, "", a);
			}
			case "getinvoicetitlebyid":
				return reply(true, "", title(titles, r.get("invoiceId")));
			case "invoicetitledelete":
				titles.remove(title(titles, r.get("invoiceId")));
				return reply(true, "删除成功", null);
			case "addorupdateinvoicetitle": {
				boolean company = "02".equals(r.get("InvoiceType"));
				if (r.get("InvoiceTitle").isEmpty()) throw new Fail(101, "请填写发票抬头名称");
				if (company && r.get("InvoiceTaxNum").isEmpty()) throw new Fail(101, "单位发票请填写税号");
				JsonObject t = r.get("InvoiceID").isEmpty() ? null : title(titles, r.get("InvoiceID"));
				if (t == null) {
					t = obj("InvoiceID", st.newId(), "UserId", i(m, "UID"), "UseFlag", true, "CreateTime", now());
					titles.add(t);
				}
				for (String f : new String[]{"InvoiceType", "InvoiceTaxNum", "InvoiceBankAccount", "InvoiceAddrPhone", "InvoiceBody", "InvoiceTitle", "ReceiveEmail"})
					t.addProperty(f, r.get(f));
				boolean def = "true".equalsIgnoreCase(r.get("IsDefault"));
				if (def) for (JsonObject o : list(titles)) o.addProperty("IsDefault", false);
				t.addProperty("IsDefault", def);
				t.addProperty("UpdateTime", now());
				return reply(true, "保存成功", t);
			}
			case "supplementaryinvoice": {
				JsonObject o = st.find("orders", "OrderId", r.get("orderid"));
				if (o == null || i(o, "UID") != i(m, "UID")) throw new Fail(101, "订单不存在");
				if (o.has("Invoice")) throw new Fail(101, "该订单已申请过发票");
				if (i(o, "Status") != 5) throw new Fail(101, "订单完成后才能申请发票");
				if (r.get("invoiceTitle").isEmpty()) throw new Fail(101, "请填写发票抬头名称");
				if ("02".equals(r.get("invoiceCLass")) && r.get("invoiceNum").isEmpty()) throw new Fail(101, "单位发票请填写税号");
				o.add("Invoice", obj("InvoiceState", "申请中", "InvoiceFailReason", "", "InvoiceType", r.get("invoiceCLass"),
						"InvoiceTitle", r.get("invoiceTitle"), "InvoiceTaxNum", r.get("invoiceNum"), "InvoiceBankAccount", r.get("invoiceBank"),
						"InvoiceAddrPhone", r.get("invoiceAddr"), "InvoiceBody", r.get("invoiceBody"), "InvoiceEmail", r.get("invoiceEmail"),
						"InvoiceApplyTime", now(), "InvoiceDown", ""));
				return reply(true, "申请成功", null);
			}
			case "getinvoiceapplydetail": {
				JsonObject o = st.find("orders", "OrderId", r.get("orderId"));
				if (o == null || i(o, "UID") != i(m, "UID") || !o.has("Invoice")) throw new Fail(101, "没有该订单的发票申请");
				JsonObject v = o.getAsJsonObject("Invoice").deepCopy();
				v.addProperty("InvoiceTypeText", "02".equals(s(v, "InvoiceType")) ? "单位" : "个人");
				v.addProperty("InvoiceTotalAmt", money(d(o, "Amount")));
				return reply(true, "", v);
			}
			default:
				throw new Fail(101, "未知的操作：" + r.get("action"));
		}
	}

	private static JsonObject title(JsonArray titles, String id) {
		JsonObject t = find(titles, "InvoiceID", id);
		if (t == null) throw new Fail(101, "发票抬头不存在");
		return t;
	}

	/** An order as FapiaoBean.ListBean; on the records tab the status is the invoice's. */
	private static JsonObject row(JsonObject o, boolean records) {
		JsonObject b = pick(o, "OrderId", "Status", "Amount", "OrderDate", "EndPayTime", "SupplierId", "ShipperName", "Freight", "ifOverSeaFlag", "ImportTax");
		JsonObject inv = o.has("Invoice") ? o.getAsJsonObject("Invoice") : new JsonObject();
		b.addProperty("StatusText", records ? s(inv, "InvoiceState") : ShopActions.statusText(i(o, "Status")));
		b.addProperty("InvoiceTitle", s(inv, "InvoiceTitle"));
		JsonArray items = new JsonArray();
		int qty = 0;
		for (JsonObject li : list(arr(o, "LineItems"))) {
			qty += i(li, "Quantity");
			items.add(obj("Id", s(li, "SkuId"), "Name", s(li, "Name"), "Price", d(li, "Price"), "PV", d(li, "PV"), "Amount", i(li, "Quantity"),
					"Image", s(li, "Image"), "SkuText", s(li, "SkuText"), "Status", 0, "StatusText", "", "SalePriceDisplay", money(d(li, "Price"))));
		}
		b.addProperty("Quantity", qty);
		b.add("LineItems", items);
		b.add("Gifts", new JsonArray());
		return b;
	}
}
