package com.obletix.memeland.help;

import java.util.regex.Pattern;

/**
 * Text clean-up for the upload fields.
 */
public class PatternHelper {

	/**
	 * Keeps only the characters the pattern accepts one by one, in their order.
	 */
	public static String fixString(Pattern pattern, String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			String c = String.valueOf(text.charAt(i));
			if (pattern.matcher(c).matches()) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
