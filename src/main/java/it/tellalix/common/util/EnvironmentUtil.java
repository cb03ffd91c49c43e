package it.tellalix.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expands variable references of the form ${NAME}.
 */
public final class EnvironmentUtil {

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	private EnvironmentUtil() {
	}

	/**
	 * Replaces each ${NAME} by its value; names the environment does not set stay as they are.
	 */
	public static String replace(String text, Environment environment) {
		final Matcher matcher = VARIABLE.matcher(text);
		final StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			final String name = matcher.group(1);
			// The whole reference is passed as the fallback, so an unset ${NAME} stays in the
			// text.
			final String value = environment.get(name, matcher.group());
			// Quoted so '$' and '\' in a value are copied as they are rather than read as group
			// references.
			matcher.appendReplacement(result, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
