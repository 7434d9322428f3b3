/*
 * Holds one sku's ids, prices, stock levels and image addresses; every field is a String, so
 * numeric values must be parsed by callers.
 */
package com.zenritec.mobile.entities;

public class GroupSkuVo {
	public String SkuId;
	public String ProductId;
	public String SKU;
	public String Weight;
	public String CostPrice;
	public String SalePrice;
	public String MemberPrices;
	public String Stock;
	public String ImageUrl;
	public String ThumbnailUrl40;
	public String ThumbnailUrl410;
	public String WarningStock;
	public String FreezeStock;
	public String MaxStock;
	public String StoreStock;
}
