/*
 * Holds one order line or gift line for display: ids, quantities, prices, gift data, status text
 * and flags that decide which order actions are shown.
 */
package com.zenritec.mobile.entities;

public class OrderVo {
	public String OrderId;
	public String ShipperName;
	public String ProductName;
	public int SupplierId;
	public double ImportTax;// 进口商品Vo

	public String ProductId;
	public String SkuId;

	/**
	 * Quantity, Status and ProductAmount are boxed and may be null, while GiftQuantity and
	 * AllGiftQuantity are plain ints that default to 0.
	 */
	public Integer Quantity;
	public int PromoteType;
	/**
	 * 赠品的产品ID号
	 */
	public int GiftId;
	/** 赠品的名称 */
	public String GiftName;
	/** 赠品的数量 */
	public int GiftQuantity;
	public String Image;
	public String ProductImage;
	/**
	 * 赠品分组时的总数量
	 */
	public int AllGiftQuantity;
	/**
	 * 是否为赠品的构造订单
	 */
	public boolean isGift = false;
	/**
	 * ProductPrice, Amount and ProductPv are boxed Double and may be null.
	 */
	public Double ProductPrice;
	public Double Amount;
	/**
	 * HasHeader, HasFooter and isGift all start false, so a line is neither header, footer nor
	 * gift until a caller sets them.
	 */
	public boolean HasHeader = false;
	public boolean HasFooter = false;
	public Double ProductPv;

	public double CostPrice;// 供货价
	// 扩展字段
	public String StatusText;
	public Integer Status;
	public String ProductSkuText;// 数量*价格
	public Integer ProductAmount;// 购物车总价

	public String OrderDate;
	public String EndPayTime;
	public String productStatueText;
	/*
	 * 判断是否是进口商品订单，显示点击确认收货的按钮
	 */
	public boolean ifOverSeaFlag;
	/*
	 * 判断是否可以取消订单
	 */
	public boolean CanCloseOrder;
	/*
	 * 判断是否可以换货订单
	 */
	public boolean CanFinishOrder;
	/*
	 * 判断是否可以物流的信息
	 */
	public boolean CanShowLogistics;
	/*
	 * 判断售后完成退款的
	 */
	public boolean CanRefundOrder;
	/*
	 * 判断产品是否可以退货
	 */
	public boolean CanReturnOrder;
	/*
	 * 判断产品是否可以评价
	 */
	public boolean IsShowCreview;
	/*
	 * 是否获取订单核保码的信息
	 */
	public boolean CanShowOrderTakeCode;
	/*
	 * 是否用于去支付的订单使用
	 */
	public boolean CanPreviewOrder;
	/*
	 * 判断是否隐藏产品的价格信息
	 */
	public boolean HidePriceFlag;
}
