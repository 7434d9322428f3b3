/*
 * Holds a coupon's id, condition text, time text, order limit and price.
 */
package com.zenritec.mobile.entities;

public class CouponVo {
	public int Id;
	public String Condition;
	public String Time;
	public double OrderUseLimit;
	public double Price;
}
