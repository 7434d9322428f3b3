/*
 * Holds one cart line: product and sku ids, quantity and stock, prices, points, supplier and
 * display flags.
 */
package com.zenritec.mobile.entities;

public class CertVo {
	/**
	 * 产品的ID号
	 */
	public String ProductId;
	public String SkuId;
	public String Name;
	public String Image;
	public int Quantity;
	public int Stock;
	public boolean HasEnoughStock;
	public boolean IsMobileExclusive;
	public int CostPrice;
	public String Price;
	/**
	 * Starts true, so a newly created line counts as selected until a caller clears it.
	 */
	public boolean Selected = true;
	public int Type = 0;
	public String Total;
	public String Point;
	public String PV;
	public int SupplierId;// 供货商ID
	public String SupplierName;// 供货商名称
	public String SkuContent;// sku里规则和选项内容
	public boolean HasStore;// 是否有自提点
	/*
	 * 判断产品是否是单品或者组合商品，进行出货的数量要求
	 */
	public boolean IsValid;
	/*
	 * 显示的产品总积分和单个产品积分
	 */
	public String SubPointTotal;
	/*
	 * 判断是否显示产品的价格信息
	 */
	public boolean HidePriceFlag;
}
