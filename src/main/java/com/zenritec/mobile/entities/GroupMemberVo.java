package com.zenritec.mobile.entities;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberVo {
	public String ActivityId;
	public String GroupId;
	public String CreateTime;
	public String ProductId;
	public String ProductImage;
	public String ProductName;
	public String SalePrice;
	public String FightPrice;
	public String ConsultationCount;
	public String ReviewCount;
	public String GroupStatusText;
	/**
	 * 参数描述
	 * GroupStatus	拼团活动的状态（前端传入）,
	 * StatusText	状态描述
	 * 1	团工作中
	 * 2	团已成功
	 * 3	已过期
	 *
	 * 拼团订单的状态状态描述
	 * 1	未付款
	 * 2	已付款
	 * 3	已完成
	 * 4	退款中
	 * 5	已退款
	 * 6	已关闭
	 */
	public String GroupStatus;
	/** 拼团最大数量 */
	public String MaxJoinCount;
	public int RemainTime;
	public String EndTime;
	public String StartTime;
	/** 活动图片 */
	public String ActivityImage;
	/** 活动商品详情页面的图片 */
	public List<String> productPics = new ArrayList<>();
	/** 拼团状态描述 */
	public String StatusText;
	/** 拼团状态（1-拼团中，2-成功，3-过期） */
	public String Status;
	/** 限制小时*/
	public String LimitedHour;
	/** 当前用户是否已参团*/
	public boolean UserIsJoinGroup;
	/** 拼团的成员信息*/
	public ArrayList<MemberListVo>GroupMembers=new ArrayList<>();
	public boolean IsGroupMaster ;
	
}
