/*
 * Plain success response; ChatActivity shows errorMsg, not msg, when success is false.
 */
package com.ft.consult.response;

public class SimpleResult extends ConsultResult {


	public String errorMsg;
	public boolean success;

}
