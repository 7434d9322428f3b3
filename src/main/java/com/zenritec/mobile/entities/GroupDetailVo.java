/*
 * Describes one group-buy activity, its timing and prices as strings, with nested product info and
 * group items.
 */
package com.zenritec.mobile.entities;

import java.util.ArrayList;

public class GroupDetailVo {
	public String ActivityImage;
	public String ProductId;
	public String ProductName;
	public String SalePrice;
	public String FightPrice;
	public String LimitedHour;
	/** 结束时间 */
	public String EndTime;
	public String StartTime;
	public String GroupCounts;
	public String RemainTime;
	public String SupplierName;
	public String ActivityId;
	public String MaxJoinCount;
	public String ShowPrice;
	/** 拼团最大数量 */
	public String MaxCount;
	public String StatusText;
	public String Status;
	/**
	 * productInfo and groupItems start as empty objects, so readers never see null unless a caller
	 * assigns it.
	 */
	public GroupProductInfoVo productInfo = new GroupProductInfoVo();
	public ArrayList<GroupItemVo> groupItems = new ArrayList<>();
}
