/*
 * Status response; ChatActivity switches on status 0, 1 or 2 to update its input.
 */
package com.ft.consult.response;

public class QuestionStatusResult extends ConsultResult {

	public int status;
	public long updateTime;
	public boolean success;

}
