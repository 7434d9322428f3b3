/*
 * Holds one favorited product, its boxed Double prices, which may be null, and a selection flag.
 */
package com.zenritec.mobile.entities;

public class FavoriteVo {
	public String FavoriteId;
	public String ProductId;
	public String ProductName;
	public String ProductImage;
	public Double MarketPrice;
	public Double RankPrice;
	public Double PV;
	/*
	 * 判断用户收藏的产品是否选中，默认是不选中的
	 */
	public Boolean IsSelected=false;
}
