/*
 * Holds fixed server base addresses and builds the page and API addresses the app opens. Nearly
 * every builder joins RestfulServer, a path and a query. The page builders read the session token
 * or account name from Preferences at call time, so each call reflects the current login. The
 * builders share no mutable state. When Preferences returns null, string concatenation writes the
 * text null into the query rather than failing.
 */
package com.zenritec.mobile.entities;

import com.zenritec.mobile.app.Preferences;

public class AppConfig {
	public final String yinSiZhengCe = "https://oss.store.example/privacy-policy/%E5%95%86%E5%9F%8EAPP%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html";
	 /**
	  * Base prefixed by every builder except getMyReferral, so changing it moves all those pages
	  * and APIs together.
	  */
	 public final String RestfulServer = "https://www.store.example/";//正式地址
	public final String RestfulServer1 = "http://mob.store.example:8211/api/zenritec";
	public final String RestfulServer2 = "http://mob.store.example:8211/api/marketing";
	public final String BASE_URL = "https://www.shop.example/";
	public final String API_URL = "https://www.shop.example";
	public final String ServerLocation = "https://www.shop.example";
	public final String URL_API_HOST = "https://www.shop.example";
	public final String WEB_SERVER = "https://www.shop.example";
	public final String ApiHostAppShop = "https://www.shop.example/AppShop/";
	public final String Server = "https://www.shop.example/AppShop/AppShopHandler.ashx?";
	/**
	 * 推送别名服务；系统属性 shop.push.server 可以改指其他地址（测试和本机运行指向本机）
	 */
	public final String PushServer = System.getProperty("shop.push.server", "http://192.168.200.240:8601");

	private String AppVersion;
	private String ReleaseDate;
	private String AppName;
	private String RestfuAppKey;

	public AppConfig() {

	}

	/**
	 * Appends the current access token as SessionId; a token abc gives the UserInfo.aspx path with
	 * edit=true&SessionId=abc after the base. AppConfig.this is the same object as this here,
	 * since the class is not nested.
	 */
	public String getUserProfile() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/UserInfo.aspx?edit=true&SessionId="
				+ Preferences.getAccessToken();

	}

	public String getUserCert() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/ShoppingCart.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	public String getUserFavorites() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/MyFavorites.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	public String getUserAddress() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/EditShippingAddress.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 我的推广
	 * 
	 * @return
	 */
	public String getMyReferral() {
		// Unlike the other builders this uses its own fixed host instead of RestfulServer, and
		// passes the account name as cardNumber instead of the session token.
		return "http://mob.store.example:8211/web/zenritec/userShare?cardNumber="+ Preferences.getAccountName();
	}

	/**
	 * 我的奖金
	 * 
	 * @return
	 */
	public String getMyPrize() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/MyPrize.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 我的佣金
	 * 
	 * @return
	 */
	public String getMyCommission() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/Referral.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 供货推广
	 * 
	 * @return
	 */
	public String getSupplyReferral() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/ReferralAgreement.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 我的预存款
	 * 
	 * @return
	 */
	public String getMyImprestAccount() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/MyAccountSummary.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 抽奖记录
	 * 
	 * @return
	 */
	public String getLotteryHistory() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/DrawingBox.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 待付款
	 * 
	 * @return
	 */
	public String getUserOrder1() {
		// getUserOrder1, 2 and 3 differ only in the status query value 1, 2 or 3 on the same
		// MemberOrders page.
		return AppConfig.this.RestfulServer
				+ "/AppShop/MemberOrders.aspx?status=1&SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 待发货
	 * 
	 * @return
	 */
	public String getUserOrder2() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/MemberOrders.aspx?status=2&SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 待收货
	 * 
	 * @return
	 */
	public String getUserOrder3() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/MemberOrders.aspx?status=3&SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 我的订单
	 * 
	 * @return
	 */
	public String getUserOrder() {
		// Omits the status parameter that getUserOrder1 to 3 add to the same page.
		return AppConfig.this.RestfulServer
				+ "/AppShop/MemberOrders.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 我的现金券
	 * 
	 * @return
	 */
	public String getMyCashTicket() {
		// Fixes usedType=1 ahead of the session token.
		return AppConfig.this.RestfulServer
				+ "/AppShop/MemberWeiXinRedEnvelopeCoupons.aspx?usedType=1&SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 查看订单详情
	 */
	public String getProductOrderDetail(String orderId) {
		// Uses String.format instead of concatenation; a null orderId or token is formatted as the
		// text null, and orderId is inserted as given, without encoding.
		return String.format(
				"%s/AppShop/MemberOrderDetails.aspx?orderId=%s&SessionId=%s",
				RestfulServer, orderId, Preferences.getAccessToken());
	}

	/**
	 * 积分商城
	 */
	public String getMyPointMall() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/PointMall.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 登录密码管理
	 */
	public String getModifyPwd() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/SetPassword.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 退货申请
	 */
	public String getMyReturnApply() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/UserReturns.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	/**
	 * 退款申请
	 */
	public String getMyRefundApply() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/AfterSaleOrders.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	public String getUserCoupons() {
		return AppConfig.this.RestfulServer+
				"/AppShop/MemberCoupons.aspx?SessionId="
				+Preferences.getAccessToken();
	}

	public String getUserConsultations() {
		return AppConfig.this.RestfulServer
				+ "/AppShop/MyConsultations.aspx?SessionId="
				+ Preferences.getAccessToken();
	}

	public String getAppInformationUrl() {
		// The API builders from here down return only the handler address, with no query and no
		// token.
		return AppConfig.this.RestfulServer + "/API/SiteHandler.ashx";
	}

	public String getCategoriesUrl() {
		return AppConfig.this.RestfulServer + "/API/CategoryHandler.ashx";
	}

	public String getHomeDataUrl() {
		return AppConfig.this.RestfulServer + "/API/DefaultJson.ashx";
	}

	// 获取产品值的接口
	public String getProducts() {
		return AppConfig.this.RestfulServer + "/API/ProductsJson.ashx";
	}

	public String getUserHandler() {
		return AppConfig.this.RestfulServer + "/API/UserHandler.ashx";
	}

	public String getUserInfoUrl() {
		// Differs from getUserHandler only by the lower-case u in the path segment.
		return AppConfig.this.RestfulServer+"/API/userHandler.ashx";
	}
}
