/*
 * Carries a login flag and a register flag; the one-argument constructor leaves the register flag
 * false, the boolean field default.
 */
package com.zenritec.mobile.events;

public class LoginStatusChangedEvent 
{
	private boolean isLogined;
	private boolean isRegister;
	
	public LoginStatusChangedEvent(boolean _isLogined)
	{
		this.isLogined = _isLogined;
	}
	public LoginStatusChangedEvent(boolean _isLogined,boolean _isRegister) {
		this.isLogined = _isLogined;
		this.isRegister = _isRegister;
	}

	public boolean IsLogined()
	{
		return this.isLogined;
	}
	public boolean IsRegister(){
		return this.isRegister;
	}
}
