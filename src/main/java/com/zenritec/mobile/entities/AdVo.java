/*
 * Plain holder with public fields for an ad's name, picture and url.
 */
package com.zenritec.mobile.entities;

public class AdVo {
	public String Name;
	public String Picture;
	public String Url;
}
