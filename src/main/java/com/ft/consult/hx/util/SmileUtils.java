/*
 * Replaces emoticon codes in chat text with drawable images so that a text view can show them
 * inline. The constants are the codes, and KEYS keeps them in numeric order, so the position of a
 * code in the list gives its drawable name. getSmiledText wraps the text in a Spannable and marks
 * each match of each code with an ImageSpan. The text itself is not changed.
 */
package com.ft.consult.hx.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.Arrays;
import java.util.List;

/**
 * 表情: 文本中的表情符号ee_1…ee_35替换为同名表情图片.
 */
public class SmileUtils {

	public static final String ee_1 = "[^_^]";
	public static final String ee_2 = "[^o^]";
	public static final String ee_3 = "[-_-]";
	public static final String ee_4 = "[>_<]";
	public static final String ee_5 = "[T_T]";
	public static final String ee_6 = "[o_O]";
	public static final String ee_7 = "[=_=]";
	public static final String ee_8 = "[^_~]";
	public static final String ee_9 = "[*_*]";
	public static final String ee_10 = "[@_@]";
	public static final String ee_11 = "[;_;]";
	public static final String ee_12 = "[~_~]";
	public static final String ee_13 = "[x_x]";
	public static final String ee_14 = "[u_u]";
	public static final String ee_15 = "[0_0]";
	public static final String ee_16 = "[+_+]";
	public static final String ee_17 = "[$_$]";
	public static final String ee_18 = "[#_#]";
	public static final String ee_19 = "[-.-]";
	public static final String ee_20 = "[^.^]";
	public static final String ee_21 = "[o.o]";
	public static final String ee_22 = "[>.<]";
	public static final String ee_23 = "[=.=]";
	public static final String ee_24 = "[~.~]";
	public static final String ee_25 = "[*.*]";
	public static final String ee_26 = "[@.@]";
	public static final String ee_27 = "[x.x]";
	public static final String ee_28 = "[u.u]";
	public static final String ee_29 = "[^3^]";
	public static final String ee_30 = "[>3<]";
	public static final String ee_31 = "[-3-]";
	public static final String ee_32 = "[owo]";
	public static final String ee_33 = "[Q_Q]";
	public static final String ee_34 = "[<3]";
	public static final String ee_35 = "[</3]";

	/**
	 * Order matters: the code at index i is drawn with the drawable named "ee_" + (i + 1). For
	 * example, index 0 ("[^_^]") uses ee_1.
	 */
	private static final List<String> KEYS = Arrays.asList(ee_1, ee_2, ee_3, ee_4, ee_5, ee_6, ee_7, ee_8, ee_9, ee_10, ee_11, ee_12, ee_13, ee_14, ee_15, ee_16, ee_17, ee_18, ee_19, ee_20, ee_21, ee_22, ee_23, ee_24, ee_25, ee_26, ee_27, ee_28, ee_29, ee_30, ee_31, ee_32, ee_33, ee_34, ee_35);

	/**
	 * 把文本中的表情符号替换为表情图片.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		// Spans never change the characters, so offsets found in this plain copy stay valid for
		// the spannable.
		String str = spannable.toString();
		for (int i = 0; i < KEYS.size(); i++) {
			// getIdentifier returns 0 when no drawable has that name. The inner loop then adds no
			// spans for this code.
			int resId = context.getResources().getIdentifier("ee_" + (i + 1), "drawable", context.getPackageName());
			String key = KEYS.get(i);
			// Each search resumes after the previous match, so matches never overlap. For example,
			// "[^_^][^_^]" gets spans at 0–5 and 5–10.
			for (int start = str.indexOf(key); resId != 0 && start >= 0; start = str.indexOf(key, start + key.length())) {
				spannable.setSpan(new ImageSpan(context, resId), start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * This is an exact match against the whole list. "[^_^]" is true, while "^_^" or "[^_^] " is
	 * false.
	 */
	public static boolean containsKey(String key) {
		return KEYS.contains(key);
	}
}
