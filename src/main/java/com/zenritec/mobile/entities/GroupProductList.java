/*
 * Lists one group-buy product and derives picture addresses from ActivityImage.
 */
package com.zenritec.mobile.entities;

public class GroupProductList {
	public String ProductId;
	public String ProductName;
	public String SalePrice;
	public String FightPrice;
	public String LimitedHour;
	public String EndTime;
	public String StartTime;
	public String MaxJoinCount;
	public String ActivityImage;
	public String MaxCount;
	public String StatusText;
	public String Status;
	public String ActivityId;

	public String getSmallPicture() {
		return ActivityImage;
	}

	public String getNormalPicture() {
		// Swaps the thumbs180/180 segment for thumbs410/410; an address without it is returned
		// unchanged, and a null ActivityImage throws NullPointerException. Small and big pictures
		// both return ActivityImage as is.
		return ActivityImage.replace("thumbs180/180", "thumbs410/410");
	}

	public String getBigPicture() {
		return ActivityImage;
	}
}
