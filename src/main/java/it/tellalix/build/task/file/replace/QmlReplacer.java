/*
 * Sets the string properties version and revision in .qml files from GIT_VERSION and REVISION.
 */
package it.tellalix.build.task.file.replace;

import it.tellalix.build.task.file.PropertyReplacer;
import it.tellalix.common.util.Environment;

/**
 * QML files: the string properties version and revision.
 */
public class QmlReplacer extends PropertyReplacer {

	public QmlReplacer()
	{
		// Only a property declared as string with a quoted literal matches. A property bound to an
		// expression is left alone.
		super("{*.qml,**/*.qml}", "(property\\s+string\\s+(version|revision)\\s*:\\s*\")([^\"]*)(\")");
	}

	@Override
	public final String getValue(final String name, final String value, final Environment environment)
	{
		switch (name) {

		case "version":
			return environment.get("GIT_VERSION", value);

		case "revision":
			return environment.get("REVISION", value);

		default:
			return value;
		}
	}
}
