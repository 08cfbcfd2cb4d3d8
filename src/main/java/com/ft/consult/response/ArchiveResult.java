/*
 * Paged response of ScaleEntity items with page size, page index, overall total, title, the user's
 * gender, age and secrecy flag, and success flag.
 */
package com.ft.consult.response;

import com.ft.consult.entity.ScaleEntity;

import java.util.List;

public class ArchiveResult extends ConsultResult {

	public int pageSize;
	public int pageIndex;
	public int total;
	public int gender;
	public int age;
	public int secrecy;
	public List<ScaleEntity> scales;
	public String title;
	public boolean success;

}
