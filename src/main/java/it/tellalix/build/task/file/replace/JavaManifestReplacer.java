/*
 * Sets the Implementation-Version header of MANIFEST.MF files from GIT_VERSION.
 */
package it.tellalix.build.task.file.replace;

import it.tellalix.build.task.file.PropertyReplacer;
import it.tellalix.common.util.Environment;

/**
 * Java manifests: the implementation version.
 */
public class JavaManifestReplacer extends PropertyReplacer {

	public JavaManifestReplacer()
	{
		// The header must start a line. The spaces after the colon stay in the prefix, and the
		// value runs to the end of the line. The suffix group is empty.
		super("{MANIFEST.MF,**/MANIFEST.MF}", "(?m)^((Implementation-Version):[ \\t]*)([^\\r\\n]*)()");
	}

	@Override
	public final String getValue(final String name, final String value, final Environment environment)
	{
		switch (name) {

		case "Implementation-Version":
			return environment.get("GIT_VERSION", value);

		default:
			return value;
		}
	}
}
