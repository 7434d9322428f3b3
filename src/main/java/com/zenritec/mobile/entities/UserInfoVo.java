/*
 * Holds a user's id, session token, grade, name, contact, sponsor and permission fields as public
 * members, with a toString that prints each of them.
 */
package com.zenritec.mobile.entities;

import java.io.Serializable;

public class UserInfoVo implements Serializable {

	private static final long serialVersionUID = 1L;

/**
 * UID is an int here but a String in UserInfoExtraVo.
 */
public int UID ;
	/**
	 * 登录凭证
	 */
	public String SessionToken;
	/**
	 * 会员等级
	 */
	public String GradeId;
	/**
	 * 真实姓名
	 */
	public String realName;
	/**
	 * 移动电话
	 */
	public String Cellphone;
	/**
	 * 电子邮箱
	 */
	public String Email;
	/**
	 * 转账权限,true:有权限,false：无权限
	 */
	public boolean EnableBulkPaymentAdvance;


	/**
	 * 推荐人Id
	 */
	public String SponsorId;
	public String SponsorName;
	public String SponsorMobilePhone;
	public String userName;
	/**
	 * A primitive boolean, false until set.
	 */
	public boolean ifPlus;
	public String validate;

	@Override
	public String toString() {
		// ifPlus is a boolean but is printed between quotes, unlike EnableBulkPaymentAdvance, so
		// the output reads ifPlus='true'.
		return "UserInfoVo{" +
				"UID=" + UID +
				", SessionToken='" + SessionToken + '\'' +
				", GradeId='" + GradeId + '\'' +
				", realName='" + realName + '\'' +
				", Cellphone='" + Cellphone + '\'' +
				", Email='" + Email + '\'' +
				", EnableBulkPaymentAdvance=" + EnableBulkPaymentAdvance +
				", SponsorId='" + SponsorId + '\'' +
				", SponsorName='" + SponsorName + '\'' +
				", SponsorMobilePhone='" + SponsorMobilePhone + '\'' +
				", userName='" + userName + '\'' +
				", ifPlus='" + ifPlus + '\'' +
				", validate='" + validate + '\'' +
				'}';
	}
}
