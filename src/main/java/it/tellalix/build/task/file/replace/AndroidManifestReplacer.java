/*
 * Sets versionName, versionCode and package in AndroidManifest.xml files from GIT_VERSION,
 * BUILD_NUMBER and ANDROID_ID.
 */
package it.tellalix.build.task.file.replace;

import it.tellalix.build.task.file.PropertyReplacer;
import it.tellalix.common.util.Environment;

/**
 * Android manifests: versionName, versionCode and the package id.
 */
public class AndroidManifestReplacer extends PropertyReplacer {

	public AndroidManifestReplacer()
	{
		// The android: prefix is optional, so android:versionCode="7" with BUILD_NUMBER=42 becomes
		// android:versionCode="42". A plain package="..." attribute matches too.
		super("{AndroidManifest.xml,**/AndroidManifest.xml}", "((?:android:)?(versionName|versionCode|package)=\")([^\"]*)(\")");
	}

	@Override
	public final String getValue(final String name, final String value, final Environment environment)
	{
		switch (name) {

		case "versionName":
			return environment.get("GIT_VERSION", value);

		case "versionCode":
			return environment.get("BUILD_NUMBER", value);

		case "package":
			return environment.get("ANDROID_ID", value);

		// The regex captures only the three names, so this branch just keeps the value.
		default:
			return value;
		}
	}
}
