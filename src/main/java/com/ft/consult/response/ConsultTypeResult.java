/*
 * Response whose payload, beyond the inherited code and message, is one content string.
 */
package com.ft.consult.response;

public class ConsultTypeResult extends ConsultResult {

	public String content;

}
