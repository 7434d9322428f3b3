/*
 * Plain holder for a home topic's id, name, picture and url.
 */
package com.zenritec.mobile.entities;

public class HomeTopicVo {
	public String Id;
	public String Name;
	public String Picture;
	public String Url;
}
