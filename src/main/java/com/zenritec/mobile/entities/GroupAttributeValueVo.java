/*
 * Holds one value of a group sku attribute with its image and stock flag.
 */
package com.zenritec.mobile.entities;

public class GroupAttributeValueVo {
	public String Value;
	public String ValueId;
	public String ImageUrl;
	public Boolean hasStock;
	public String UseAttributeImage;
}
