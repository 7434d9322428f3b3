/*
 * Holds one sku attribute and its values, the list starting empty.
 */
package com.zenritec.mobile.entities;

import java.util.ArrayList;

public class GroupSkuItemVo {

	public String AttributeId;
	public String AttributeName;
	public ArrayList<GroupAttributeValueVo> attributeValue = new ArrayList<>();

}
