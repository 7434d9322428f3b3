/*
 * Holds one points entry: name, time, mark text and an int point amount.
 */
package com.zenritec.mobile.entities;

public class PointVo {

	public String Name;
	public String HappendAt;
	public String Mark;
	public int Point;
}
