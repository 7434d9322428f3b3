/*
 * Plain holder for a navigation entry's name, url and picture.
 */
package com.zenritec.mobile.entities;

public class NavigateVo {
	public String Name;
	public String Url;
	public String Picture;
}
