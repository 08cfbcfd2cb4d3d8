package com.ft.consult.upload;

import android.text.TextUtils;

public class Preconditions {
	/**
	 * Checks that the CharSequence is not {@code null} and not empty.
	 *
	 * @throws IllegalArgumentException if CharSequence is null or empty string.
	 */
	public static <T extends CharSequence> T checkNotEmpty(T string, String message) {
		if (string == null) {
			throw new IllegalArgumentException(message + " may not be null");
		}
		if (TextUtils.isEmpty(string)) {
			throw new IllegalArgumentException(message + " may not be empty");
		}
		return string;
	}

	/**
	 * Checks that the reference is not {@code null}.
	 *
	 * @throws IllegalArgumentException if reference is null
	 */
	public static <T> T checkNotNull(T reference, String message) {
		if (reference == null) {
			throw new IllegalArgumentException(message + " may not be null");
		}
		return reference;
	}
}
