/*
 * Holds a group member's head image, nick name, join time and user id.
 */
package com.zenritec.mobile.entities;

public class MemberListVo {
	public String HeadImage;
	public String NickName;
	public String JoinTime;
	public String UserId;
}
