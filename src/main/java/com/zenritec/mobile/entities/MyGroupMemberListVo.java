/*
 * Holds a member's head image, master flag as text, nick name and user id.
 */
package com.zenritec.mobile.entities;

public class MyGroupMemberListVo {
	public String HeadImage;
	public String IsMaster;
	public String NickName;
	public String UserId;
}
