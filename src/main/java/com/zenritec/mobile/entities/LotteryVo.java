package com.zenritec.mobile.entities;

public class LotteryVo {

	public String Name;
	public int Type; // 获得大奖 1获得小奖 2获得实物 3
	public String Content;
	public String Integral;// 奖励积分
	public String Times; // 保留时间
}
