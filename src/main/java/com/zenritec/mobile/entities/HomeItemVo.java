/*
 * Holds a home section's category id, name and product list, which starts empty.
 */
package com.zenritec.mobile.entities;

import java.util.ArrayList;
import java.util.List;

public class HomeItemVo {
	public String Cid;
	public String Name;
	public List<ProductVo> Products = new ArrayList<ProductVo>();
}
