/*
 * Holds a home topic's type and its list of linked pictures.
 */
package com.zenritec.mobile.entities;

import java.util.List;

public class AppHomeTopic {
	public int type;
	public List<UrlModel> dataset;

	/**
	 * Inner and not static, so each UrlModel needs an enclosing AppHomeTopic instance.
	 */
	public class UrlModel {
		public String title;
		public String pic;
		public String link;
		public String showtitle;
		
	}
}
