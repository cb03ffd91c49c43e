package it.tellalix.build.task.file.replace;

import it.tellalix.build.task.file.PropertyReplacer;
import it.tellalix.common.util.Environment;

/**
 * A VERSION file: the whole file is the version, so the property has an empty name.
 */
public class VersionReplacer extends PropertyReplacer {

	public VersionReplacer()
	{
		// The whole file must be one token, with whitespace kept around it. An empty file or inner
		// spaces give no match, and the file is left unchanged.
		super("VERSION", "\\A(()\\s*)(\\S+)(\\s*)\\z");
	}

	@Override
	public final String getValue(final String name, final String value, final Environment environment)
	{
		return environment.get("GIT_VERSION", value);
	}
}
