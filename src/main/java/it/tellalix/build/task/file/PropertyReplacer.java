package it.tellalix.build.task.file;

import it.tellalix.common.util.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites properties in the files that match a glob. The regex has four groups: the prefix, which
 * holds the name as second group, the value and the suffix.
 */
public abstract class PropertyReplacer {

	private final String filePattern;
	private final Pattern pattern;

	protected PropertyReplacer(final String filePattern, final String regex) {
		this.filePattern = filePattern;
		// The regex must define at least four groups, or replace throws IndexOutOfBoundsException.
		this.pattern = Pattern.compile(regex);
	}

	public final String getFilePattern() {
		return filePattern;
	}

	/**
	 * Returns the file's content with each property value replaced by getValue; each changed value
	 * is recorded in the property set.
	 */
	public final String replace(final File file, final Environment environment, final PropertySet properties) throws IOException {
		// Files.readString decodes UTF-8 and throws on malformed bytes.
		final String content = Files.readString(file.toPath());
		final Matcher matcher = pattern.matcher(content);
		final StringBuilder output = new StringBuilder();
		while (matcher.find()) {
			final String name = matcher.group(2);
			final String value = matcher.group(3);
			final String replaced = getValue(name, value, environment);
			// Only values that actually change are recorded in the set.
			if (!replaced.equals(value)) {
				properties.add(name, value, replaced);
			}
			// quoteReplacement makes $ and \ in the text literal, not group references.
			matcher.appendReplacement(output, Matcher.quoteReplacement(matcher.group(1) + replaced + matcher.group(4)));
		}
		// Copies the text after the last match. With no match, the output equals the input.
		matcher.appendTail(output);
		// The file itself is not written here.
		return output.toString();
	}

	/**
	 * Returns the new value of a property.
	 */
	public abstract String getValue(String name, String value, Environment environment);
}
