/*
 * Plain holder for one product question, its answer, asker name and url.
 */
package com.zenritec.mobile.entities;

public class ConsultationVo {
	public String ProductId;
	public String Url;
	public String Question;
	public String Name;
	public String Answer;
}
