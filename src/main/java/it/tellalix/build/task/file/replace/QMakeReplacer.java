/*
 * Sets the VERSION variable of .pro files from GIT_VERSION.
 */
package it.tellalix.build.task.file.replace;

import it.tellalix.build.task.file.PropertyReplacer;
import it.tellalix.common.util.Environment;

/**
 * QMake projects: the VERSION variable.
 */
public class QMakeReplacer extends PropertyReplacer {

	public QMakeReplacer()
	{
		// The value stops at whitespace or '#', so in "VERSION = 1.2 # x" only 1.2 is replaced.
		// "VERSION += 1" does not match.
		super("{*.pro,**/*.pro}", "(?m)^((VERSION)[ \\t]*=[ \\t]*)([^\\s#]*)()");
	}

	@Override
	public final String getValue(final String name, final String value, final Environment environment)
	{
		switch (name) {

		case "VERSION":
			return environment.get("GIT_VERSION", value);

		default:
			return value;
		}
	}
}
