/*
 * Login response carrying the account's profile and status fields plus a success flag.
 */
package com.ft.consult.response;

public class LoginResult extends ConsultResult{
	
	
	public int userId;
	public String huanxinId;
	public String mobile;
	public int level;
	public String createTime;
	public int status;
	public String title;
	public String logo;
	public String doctorName;
	public boolean success;
	
}
