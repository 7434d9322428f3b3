/*
 * Carries a numeric return code and a message text, both fixed at construction and read through
 * getters.
 */
package com.zenritec.mobile.events;

public class WxPayOrderResultEvent 
{
	private int iRet;
	private String message;
	
	public WxPayOrderResultEvent(int _iret,String _message)
	{
		this.iRet = _iret;
		this.message = _message;
	}
	
	public int GetRetCode()
	{
		return this.iRet;
	}
	
	public String GetMessage()
	{
		return this.message;
	}
}
