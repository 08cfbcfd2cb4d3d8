/*
 * Checks login form input against two whole-string patterns. Null input fails both checks instead
 * of throwing.
 */
package com.ft.consult.upload;

import java.util.regex.Pattern;

public class InputValidator {
	/**
	 * A 1 followed by exactly ten digits. 13800000002 passes, and 23800000002 fails.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	/**
	 * 11位大陆手机号
	 */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * 密码为6-16位字母或数字
	 */
	public static boolean isPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
