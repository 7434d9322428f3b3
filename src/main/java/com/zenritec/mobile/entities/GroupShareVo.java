/*
 * Holds the id, name, description, image and share url for a group share.
 */
package com.zenritec.mobile.entities;

public class GroupShareVo {
	public String Id;
	public String Name;
	public String Desc;
	public String Image;
	public String ShareUrl;
}
