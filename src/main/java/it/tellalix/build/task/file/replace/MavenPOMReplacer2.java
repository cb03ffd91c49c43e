/*
 * Sets the text of Version-Number elements in pom.xml files from the GIT_VERSION environment
 * variable, formatted through Version.
 */
package it.tellalix.build.task.file.replace;

import it.tellalix.build.task.file.PropertyReplacer;
import it.tellalix.common.util.Environment;
import it.tellalix.common.version.Version;

public class MavenPOMReplacer2 extends PropertyReplacer {

	public MavenPOMReplacer2()
	{
		// Group 2 captures the element name and group 3 the current value, which cannot contain
		// '<'.
		super("pom.xml", "(<(Version-Number)>)([^<]+)(</Version-Number>)");
	}

	@Override
	public final String getValue(final String name, final String value, final Environment environment)
	{
		switch (name) {

		case "Version-Number":
			// Without GIT_VERSION the existing value is returned unchanged.
			return environment.isSet("GIT_VERSION") ? Version.of(environment.get("GIT_VERSION")).toString("0.00.0") : value;

		default:
			return value;
		}
	}
}
