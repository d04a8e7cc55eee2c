package util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers shared by the database classes.
 */
public class StringUtil {

	/**
	 * Returns the given group of the first match of regex in text, or null when nothing matches.
	 * @param regex
	 * @param text
	 * @param group
	 * @param flags java.util.regex.Pattern flags
	 * @return
	 */
	public static String subString(String regex, String text, int group, int flags) {
		// Null also when the group took no part in the match; a group number past the pattern's
		// count throws.
		Matcher matcher = Pattern.compile(regex, flags).matcher(text);
		return matcher.find() ? matcher.group(group) : null;
	}
}
