/*
 * Sets the project's own version in pom.xml from GIT_VERSION.
 */
package it.tellalix.build.task.file.replace;

import it.tellalix.build.task.file.PropertyReplacer;
import it.tellalix.common.util.Environment;

/**
 * Maven POM: the project's own version, not the parent's nor a dependency's.
 */
public class MavenPOMReplacer extends PropertyReplacer {

	public MavenPOMReplacer()
	{
		// \A anchors the match at the file start, so there is at most one match. Whole parent
		// blocks are skipped, and the scan never passes a dependencies or build tag. The first
		// version element outside those is therefore the project's own.
		super("pom.xml", "(?s)\\A((?:<parent>.*?</parent>|(?!<parent>|<dependencies>|<build>).)*?<(version)>)([^<]*)(</version>)");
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
