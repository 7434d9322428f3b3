/*
 * Holds one page of results with counts; Data starts as an empty list.
 */
package com.zenritec.mobile.entities;

import java.util.ArrayList;
import java.util.List;

public class ListResultVo<T> {
	public int CurrentCount;
	public int TotalCount;
	public List<T> Data = new ArrayList<T>();
}
