/*
 * Response listing ScaleHistoryEntity records for one named scale, with total count and success
 * flag.
 */
package com.ft.consult.response;

import com.ft.consult.entity.ScaleHistoryEntity;

import java.util.List;

public class ScaleHistoryResult extends ConsultResult {

	public String scaleName;
	public int total;
	public List<ScaleHistoryEntity> histories;
	public boolean success;

}
