/*
 * Checks each file replacer against a small sample file in a temporary directory. The replacer's
 * own file pattern must find the file. Values from a fixed environment must land only where
 * expected. With an empty environment the text must come back unchanged and nothing may be
 * recorded in the PropertySet. Each sample row gives the replacer, a path relative to the
 * directory, the text before and the expected text after.
 */
package it.tellalix.build.task.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.tellalix.build.task.file.replace.AndroidManifestReplacer;
import it.tellalix.build.task.file.replace.JavaManifestReplacer;
import it.tellalix.build.task.file.replace.JavaPropertiesReplacer;
import it.tellalix.build.task.file.replace.MavenPOMReplacer;
import it.tellalix.build.task.file.replace.MavenPOMReplacer2;
import it.tellalix.build.task.file.replace.PListReplacer;
import it.tellalix.build.task.file.replace.QMakeReplacer;
import it.tellalix.build.task.file.replace.QmlReplacer;
import it.tellalix.build.task.file.replace.VariableReplacer;
import it.tellalix.build.task.file.replace.VersionReplacer;
import it.tellalix.common.util.Environment;
import it.tellalix.common.util.file.FileMatcher;
import it.tellalix.common.util.file.FilePattern;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class PropertyReplacerTest {
	/**
	 * GIT_VERSION 1.2.4 is the version and BUILD_NUMBER 7 the build, and REVISION joins them as
	 * 1.2.4+7. ANDROID_ID and IOS_EXPORT_ID are identifiers, and GIT_HASH is the value for the
	 * variable row.
	 */
	private static final Environment ENVIRONMENT = Environment.of(Map.of("GIT_VERSION", "1.2.4", "BUILD_NUMBER", "7",
			"REVISION", "1.2.4+7", "ANDROID_ID", "org.a", "IOS_EXPORT_ID", "org.i", "GIT_HASH", "abc"));

	@TempDir
	File dir;

	/**
	 * The neighbours left alone carry part of each check: the manifest label, the plist bundle
	 * name, the POM parent and dependency versions, QT_VERSION before VERSION, and GIT_DATE next
	 * to GIT_HASH. For example, versionCode 1 becomes 7 from BUILD_NUMBER and package x becomes
	 * org.a from ANDROID_ID.
	 */
	static Stream<Arguments> samples() {
		// The MavenPOMReplacer2 row expects 1.02.4, with a two-digit minor. The VariableReplacer
		// row expects 'GIT_HASH =abc' with no space after the equals sign. All other rows keep the
		// original spacing and quotes.
		return Stream.of(
				Arguments.of(new AndroidManifestReplacer(), "android/AndroidManifest.xml",
						"<manifest package=\"x\" android:versionName=\"1.0\" android:versionCode=\"1\" android:label=\"l\">",
						"<manifest package=\"org.a\" android:versionName=\"1.2.4\" android:versionCode=\"7\" android:label=\"l\">"),
				Arguments.of(new PListReplacer(), "ios/Info.plist",
						"<key>CFBundleShortVersionString</key>\n\t<string>1.0</string><key>CFBundleVersion</key><string>1</string>"
								+ "<key>CFBundleIdentifier</key><string>x</string><key>CFBundleName</key><string>n</string>",
						"<key>CFBundleShortVersionString</key>\n\t<string>1.2.4</string><key>CFBundleVersion</key><string>7</string>"
								+ "<key>CFBundleIdentifier</key><string>org.i</string><key>CFBundleName</key><string>n</string>"),
				Arguments.of(new JavaManifestReplacer(), "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nImplementation-Version: 1.0\n",
						"Manifest-Version: 1.0\nImplementation-Version: 1.2.4\n"),
				Arguments.of(new JavaPropertiesReplacer(), "app.properties", "name=a\nversion = 1.0\n", "name=a\nversion = 1.2.4\n"),
				Arguments.of(new MavenPOMReplacer(), "pom.xml",
						"<project><parent><version>9</version></parent><version>1.0</version><dependencies><version>4</version>",
						"<project><parent><version>9</version></parent><version>1.2.4</version><dependencies><version>4</version>"),
				Arguments.of(new MavenPOMReplacer2(), "pom.xml", "<Version-Number>1.0.0</Version-Number>", "<Version-Number>1.02.4</Version-Number>"),
				Arguments.of(new QMakeReplacer(), "app/app.pro", "QT_VERSION = 5\nVERSION = 1.0\n", "QT_VERSION = 5\nVERSION = 1.2.4\n"),
				Arguments.of(new QmlReplacer(), "qml/main.qml", "property string version: \"1\"\nproperty string revision: \"r\"",
						"property string version: \"1.2.4\"\nproperty string revision: \"1.2.4+7\""),
				Arguments.of(new VersionReplacer(), "VERSION", "1.0.0\n", "1.2.4\n"),
				Arguments.of(new VariableReplacer("*.pri", "GIT_HASH"), "v.pri", "GIT_HASH = old\nGIT_DATE = d\n", "GIT_HASH =abc\nGIT_DATE = d\n"));
	}

	@ParameterizedTest
	@MethodSource("samples")
	void replacesOnlyItsPropertiesAndOnlyWhenSet(PropertyReplacer replacer, String path, String before, String after) throws Exception {
		// mkdirs creates nested folders such as android or META-INF; for v.pri the parent is dir
		// itself.
		final File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), before);
		// The file must be selected by the replacer's own pattern, so a row whose path falls
		// outside that pattern fails here rather than in replace.
		assertTrue(FilePattern.matches(dir, replacer.getFilePattern()).stream().map(FileMatcher::getFile).anyMatch(file::equals));

		final PropertySet properties = new PropertySet();
		// The second call reads the same file and expects before, so this check relies on replace
		// returning the new text without writing it back.
		assertEquals(after, replacer.replace(file, ENVIRONMENT, properties));
		// A non-empty set shows that at least one property was recorded as replaced.
		assertFalse(properties.isEmpty());

		final PropertySet unset = new PropertySet();
		// Environment.empty() lacks every variable, so each property stays as written and nothing
		// is recorded.
		assertEquals(before, replacer.replace(file, Environment.empty(), unset));
		assertTrue(unset.isEmpty());
	}
}
