/*
 * Holds an account balance and the requested amount, and derives the usable remainder.
 */
package com.zenritec.mobile.entities;

import java.io.Serializable;
import java.text.DecimalFormat;

public class BalanceVo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String UID;
	public String Balance;
	public boolean IsOpenBalance;
	public String RequestBalance;
	
	
	public String UsableBalance()
	{
		// Parses both strings and subtracts; Balance 100.5 and RequestBalance 20 give 80.5,
		// formatted by #.00 as 80.50. A null or non-numeric field throws, and results below one
		// lose the leading zero, such as .50.
		Double result= Double.parseDouble(Balance)- Double.parseDouble(RequestBalance);
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(result);
	}
}
