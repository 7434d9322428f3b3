/*
 * Carries one product count, fixed at construction and read through getCount.
 */
package com.zenritec.mobile.events;

public class CertChangeEvent 
{
	private int productCount;
	
	public CertChangeEvent(int _count)
	{
		this.productCount = _count;
	}
	
	public int getCount()
	{
		return this.productCount;
	}
}
