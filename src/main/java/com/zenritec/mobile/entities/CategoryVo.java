/*
 * Plain holder for a category's id, name, description, pictures, child flag and subcategory text.
 */
package com.zenritec.mobile.entities;

public class CategoryVo {
	public String Cid;
	public String Name;
	public String Desc;
	public String Picture;
	public String bigImageUrl;
//	分类层级，用来判断设置什么样子的布局
	public boolean HasChildren;
//	分类标签，目前是分类以下产品标签
	public String subCategories;
}
