/*
 * Claim response: ChatActivity shows msg when hasError, and alreadyAnswered suppresses its default
 * message.
 */
package com.ft.consult.response;

public class ClaimQuestionResult extends ConsultResult {

	public boolean success;
	public boolean hasError; // 为 true 时提示 msg
	public boolean alreadyAnswered;

}
