/*
 * Login response carrying the account's profile and status fields plus a success flag.
 */
package com.ft.consult.response;

public class LoginResult extends ConsultResult{
	
	
	public int level;
	public String createTime;
	public int status;
	public String title;
	public String avatar;
	public String doctorName;
	public boolean success;
	
}
