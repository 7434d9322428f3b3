/*
 * Holds product details for a group-buy: support flags, prices and stock as strings, a picture
 * list, a default sku, sku attributes and sku prices.
 */
package com.zenritec.mobile.entities;

import java.util.ArrayList;
import java.util.List;

public class GroupProductInfoVo {
	public String ProductId;
	public boolean IsSupportPodrequest;
	public boolean IsSupportTakeOnStore;
	public String ProductImages;
	public String CostPrice;
	public List<String> productpics = new ArrayList<>();
	public String DefaultImage;
	public String SalePrice;
	public String ReviewCount;
	public String ConsultationCount;
	public String ActivityStock;
	public String Stock;
	/**
	 * defaultSku and the three lists start non-null and empty.
	 */
	public GroupSkuVo defaultSku = new GroupSkuVo();
	public ArrayList<GroupSkuItemVo> skuItems = new ArrayList<>();
	public ArrayList<GroupSkus> skus = new ArrayList<>();
	public String PromotionInfo;
}
