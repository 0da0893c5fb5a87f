/*
 * Shortens account names for display.
 */
package com.bridetra.platform.util;

public class TextUtil {

	// A third-party account name is shown whole up to 12 characters, and cut short with an ellipsis after that.
	public static String formatAccountName(String name) {
		if (null == name) {
			return "";
		}
		// Example: a 15-character name keeps its first 12 characters and gains one ellipsis, while
		// a 12-character name is unchanged.
		return name.length() > 12 ? name.substring(0, 12) + "…" : name;
	}
}
