/*
 * Holds one sku's activity price, bought count, stock and image, all as strings.
 */
package com.zenritec.mobile.entities;

public class GroupSkus {
	public String ActivityPrice;
	public String BoughtCount;
	public String ActivityStock;
	public String SkuId;
	public String SKU;
	public String Weight;
	public String SalePrice;
	public String Stock;
	public String WarningStock;
	public String ImageUrl;
}
