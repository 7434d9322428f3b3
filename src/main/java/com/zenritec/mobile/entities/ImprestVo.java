/*
 * Holds one prepaid account entry; Money and Income are boxed Double and may be null.
 */
package com.zenritec.mobile.entities;

public class ImprestVo {
//	预存金的明细类，描述和金额
	public String Name;
	public Double Money;
	public Double Income;
//	发生的时间
	public String HappendAt;
	public String TypeName;
	public int Type;
}
