/*
 * Sets the version key of .properties files from GIT_VERSION.
 */
package it.tellalix.build.task.file.replace;

import it.tellalix.build.task.file.PropertyReplacer;
import it.tellalix.common.util.Environment;

/**
 * Java properties files: the version property.
 */
public class JavaPropertiesReplacer extends PropertyReplacer {

	public JavaPropertiesReplacer()
	{
		// The key must start a line and be followed by = or :. A key such as versionCode=1 does
		// not match.
		super("{*.properties,**/*.properties}", "(?m)^((version)[ \\t]*[=:][ \\t]*)([^\\r\\n]*)()");
	}

	@Override
	public final String getValue(final String name, final String value, final Environment environment)
	{
		switch (name) {

		case "version":
			return environment.get("GIT_VERSION", value);

		default:
			return value;
		}
	}
}
