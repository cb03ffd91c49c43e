/*
 * Sets CFBundleShortVersionString, CFBundleVersion and CFBundleIdentifier in Info.plist files from
 * GIT_VERSION, BUILD_NUMBER and IOS_EXPORT_ID.
 */
package it.tellalix.build.task.file.replace;

import it.tellalix.build.task.file.PropertyReplacer;
import it.tellalix.common.util.Environment;

/**
 * iOS property lists: the version, the build and the bundle id.
 */
public class PListReplacer extends PropertyReplacer {

	public PListReplacer()
	{
		// \s* lets the string element sit on the line after its key. Each value stops at the next
		// '<'.
		super("{Info.plist,**/Info.plist}", "(<key>(CFBundleShortVersionString|CFBundleVersion|CFBundleIdentifier)</key>\\s*<string>)([^<]*)(</string>)");
	}

	@Override
	public final String getValue(final String name, final String value, final Environment environment)
	{
		switch (name) {

		case "CFBundleShortVersionString":
			return environment.get("GIT_VERSION", value);

		case "CFBundleVersion":
			return environment.get("BUILD_NUMBER", value);

		case "CFBundleIdentifier":
			// When the variable is unset, the current value is kept, as in the other cases.
			return environment.get("IOS_EXPORT_ID", value);

		default:
			return value;
		}
	}
}
