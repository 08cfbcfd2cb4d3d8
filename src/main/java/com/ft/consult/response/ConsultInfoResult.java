/*
 * Response holding a brief, a list of ConsultInfoType entries and a success flag.
 */
package com.ft.consult.response;

import com.ft.consult.entity.ConsultInfoType;

import java.util.List;

public class ConsultInfoResult extends ConsultResult {

	public String brief;
	public List<ConsultInfoType> types;

	public boolean success;

}
