/*
 * Holds one open group: leader head image and name, join counts as strings, status, and an int
 * RemainTime unlike the string times.
 */
package com.zenritec.mobile.entities;

public class GroupItemVo {
	public String HeadImage;
	public String NickName;
	public String StartTime;
	public String EndTime;
	public String NeedJoinNumber;
	public String JoinNumber;
	public String FightGroupId;
	public String Status;
	public String StatusText;
	public int RemainTime;
	public String CreateTime; 
}
