/*
 * Carries a member's profile, balances, order counts and feature flags as public fields, and works
 * out a formatted available balance from two of them. Balance and RequestBalance are held as text.
 * UsableBalance parses both, subtracts the second from the first and formats the result to two
 * decimals. toString lists every field.
 */
package com.zenritec.mobile.entities;

import java.io.Serializable;
import java.text.DecimalFormat;

public class UserInfoExtraVo implements Serializable {

	/**
	 * A fixed serialVersionUID lets stored or sent instances still match this class after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 用户UID
	 */
	public String UID;
	/**
	 * 会员等级
	 */
	public String GradeId;
	/**
	 * 会员等级名称
	 */
	public String GradeName;
	/**
	 * 真实姓名
	 */
	public String RealName;
	/**
	 * 积分
	 */
	public String Points;
	/**
	 * 余额
	 */
	public String Balance;
	/**
	 * 等待支付的余额
	 */
	public String RequestBalance;


	/**
	 * 已签收订单数
	 */
	public int WaitFinishCount;
	/**
	 * 待支付订单数
	 */
	public int WaitPayCount;
	/**
	 * 待发货订单数
	 */
	public int WaitSendCount;
	/**
	 * 待审核订单数
	 */
	public int WaitChuliCount;
	/**
	 * 可用优惠卷张数
	 */
	public String couponsCount;
	/**
	 * 头像图片
	 */
	public String picture;
	/**
	 * 是否开启摇一摇
	 */
	public boolean EnableAppShake;
	/**
	 * 是否开启余额支付
	 */
	public boolean IsOpenBalance;
	/**
	 * 返佣状态
	 0--不可见,1--未开通,2--开通审核中,3--开通
	 */
	public int ReferralStatus;
	/**
	 * 拼团数量
	 */
	public int FightGroupActiveNumber;
	/**
	 * 邮箱
	 */
	public String Email;
	/**
	 * 电话号码
	 */
	public String Cellphone;
	/**
	 * 电话是否验证
	 */
	public boolean CellPhoneVerification;
	/**
	 * 邮箱是否验证
	 */
	public boolean EmailVerification;
	/**
	 * 领取状况过滤
	 */
	public String PrizeCount;
	/**
	 * 推荐人Id
	 */
	public String SponsorId;
	public String SponsorName;
	public String SponsorMobilePhone;
	public String userName;

	@Override
	public String toString() {
		return "UserInfoExtraVo{" +
				"UID='" + UID + '\'' +
				", GradeId='" + GradeId + '\'' +
				", GradeName='" + GradeName + '\'' +
				", RealName='" + RealName + '\'' +
				", Points='" + Points + '\'' +
				", Balance='" + Balance + '\'' +
				", RequestBalance='" + RequestBalance + '\'' +
				", WaitFinishCount=" + WaitFinishCount +
				", WaitPayCount=" + WaitPayCount +
				", WaitSendCount=" + WaitSendCount +
				", WaitChuliCount=" + WaitChuliCount +
				", couponsCount='" + couponsCount + '\'' +
				", picture='" + picture + '\'' +
				", EnableAppShake=" + EnableAppShake +
				", IsOpenBalance=" + IsOpenBalance +
				", ReferralStatus=" + ReferralStatus +
				", FightGroupActiveNumber=" + FightGroupActiveNumber +
				", Email='" + Email + '\'' +
				", Cellphone='" + Cellphone + '\'' +
				", CellPhoneVerification=" + CellPhoneVerification +
				", EmailVerification=" + EmailVerification +
				", PrizeCount='" + PrizeCount + '\'' +
				", SponsorId='" + SponsorId + '\'' +
				", SponsorName='" + SponsorName + '\'' +
				", SponsorMobilePhone='" + SponsorMobilePhone + '\'' +
				", userName='" + userName + '\'' +
				'}';
	}

	/**
	 * 获取可用余额
	 * @return
	 */
	public String UsableBalance() {

		// Both strings must hold numbers. parseDouble throws NumberFormatException on text such as
		// an empty string, and NullPointerException if either value is null. Example: Balance
		// 100.5 and RequestBalance 20 give 80.5.
		Double d = Double.parseDouble(Balance) - Double.parseDouble(RequestBalance);
		// The #.00 pattern always shows two decimals but no forced integer digit, so 0.5 prints as
		// .50 and 80.5 as 80.50. Rounding is half-even, and the decimal separator follows the
		// default locale.
		DecimalFormat decimalFormat=new DecimalFormat("#.00");


		return decimalFormat.format(d);
	}
}
