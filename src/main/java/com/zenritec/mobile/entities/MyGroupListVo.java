/*
 * Holds the user's group details, starting empty, and a total kept as a String.
 */
package com.zenritec.mobile.entities;

import java.util.ArrayList;

public class MyGroupListVo {
	public ArrayList<MyGroupDetailVo> detailList=new ArrayList<>();
	public String RecordTotal;
}
