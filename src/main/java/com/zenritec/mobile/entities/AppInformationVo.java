/*
 * Carries the app's version, title, description, download address, site code, splash image and
 * forced-update flag; it is Serializable with a fixed serialVersionUID of 1L.
 */
package com.zenritec.mobile.entities;

import java.io.Serializable;

public class AppInformationVo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Version;
	public String Title;
	public String Description;
	public String AppUrl;
	public String SiteCode;
	/*
	 * 手机端APP开屏页图片地址
	 */
	public String splashImage;
	/*
	 * 设置当前APP版本是否强制更新
	 */
	public boolean Forcible;
}
