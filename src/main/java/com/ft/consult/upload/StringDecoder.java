package com.ft.consult.upload;

import java.io.UnsupportedEncodingException;

/**
 * {@link String} decoder.
 */
public final class StringDecoder {

	/**
	 * Decode {@link String} from the byte array.
	 * 
	 * @return {@link String}
	 */
	public static String decode(byte[] input, int start, int length,
			String charset) {
		Preconditions.checkNotNull(input, "Input");
		Preconditions.checkNotEmpty(charset, "Charset");
		String output;
		try {
			output = new String(input, start, length, charset);
		} catch (UnsupportedEncodingException e) {
			output = new String(input, start, length);
		}
		return output;
	}

	/**
	 * Decode {@link String} from the byte array.
	 * 
	 * @return {@link String}
	 */
	public static String decode(byte[] input, String charset) {
		Preconditions.checkNotNull(input, "Input");
		return decode(input, 0, input.length, charset);
	}
}
