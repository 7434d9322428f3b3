package com.zenritec.mobile.entities;

import java.util.ArrayList;

public class MyGroupDetailVo {
	/**
	 * 拼团团队列表参数含义
	 */
	/** 活动图片 */
	public String ActivityImage;
	/** 活动商品名称 */
	public String ProductName;
	/** 限时时间 */
	public String LimitedHour;
	/** 最大人数 */
	public String MaxJoinCount;
	/** 一口价 */
	public String SalePrice;
	/** 拼团价 */
	public String FightPrice;
	/** 当前拼团状态 */
	public String StatusText;

	/**
	 * GroupStatus 订单的状态 1-已付款（团工作中） 2-团已成功 3- 已过期
	 */
	public String GroupStatus;

	/** 是否为团长 */
	public String IsGroupMaster;// true or fasle
	/** 拼团时间 */
	public String CreateTime;

	public String Status;

	public int RemainTime;

	public String StartTime;
	public String EndTime;

	public String ActivityId;
	public String OrderId;
	public String GroupId;
	public String GroupStatusText;
	/** 存放成员的订单参数列表 */
	public ArrayList<MyGroupMemberListVo> members = new ArrayList<>();
	/** 商品id */
	public String ProductId;
	/** 商品图片 */
	public String ProductImage;
}
