/*
 * Plain success response; ChatActivity shows msg when success is false.
 */
package com.ft.consult.response;

public class SimpleResult extends ConsultResult {

	public boolean success;

}
