/*
 * Runs the Android jobs in dir/android and then the iOS jobs in dir/ios, with PLATFORM set on
 * every call. Within each platform a test builds on the previous ones in the same folder. The run
 * helper adds PLATFORM to the given variables and fails the test on a non-zero exit.
 */
package it.tellalix.gradle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The Android and iOS jobs through their stand-ins, each on its own copy of the example. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MobileJobsTest {
	/**
	 * The field is static so that the ordered tests share the platform folders.
	 */
	@TempDir
	static Path dir;

	static Launcher.Result run(String platform, Map<String, String> env, String... tasks) throws Exception {
		// Copying into a HashMap lets PLATFORM be added even when the caller passes an immutable
		// Map.of().
		final Map<String, String> environment = new HashMap<>(env);
		environment.put("PLATFORM", platform);
		// The platform name doubles as the project subfolder.
		final Launcher.Result result = Launcher.run(dir.resolve(platform), environment, tasks);
		assertEquals(0, result.code(), result.output());
		return result;
	}

	@Test
	@Order(1)
	void androidQmakeUsesTheAndroidKit() throws Exception {
		Launcher.example(Files.createDirectories(dir.resolve("android")));
		// qmake and make run in one Gradle call. The command shows the Android qmake, the
		// android-clang spec and ANDROID_ABIS.
		final String output = run("android", Map.of(), "qmake", "make").output();
		assertTrue(output.contains("android/bin/qmake " + dir.resolve("android/app/app.pro") + " -spec android-clang CONFIG+=release ANDROID_ABIS=arm64-v8a"), output);
	}

	@Test
	@Order(2)
	void androidInstallFillsTheAndroidBuildFolder() throws Exception {
		final String output = run("android", Map.of(), "install").output();
		// install uses android-build under the module's build folder as INSTALL_ROOT.
		assertTrue(output.contains("make install INSTALL_ROOT=" + dir.resolve("android/build/app/android-build")), output);
	}

	@Test
	@Order(3)
	void androidPacksTheApk() throws Exception {
		// The keystore and alias from the environment become the --sign arguments, and the APK
		// must contain the installed test binary.
		final String output = run("android", Map.of("ANDROID_KEYSTORE", "k.keystore", "ANDROID_KEYSTORE_ALIAS", "release"), "android").output();
		assertTrue(output.contains("--android-platform android-21 --sign k.keystore release"), output);
		try (ZipFile apk = new ZipFile(dir.resolve("android/target/tellaLix.apk").toFile())) {
			assertTrue(Collections.list(apk.entries()).stream().anyMatch(e -> e.getName().endsWith("bin/tst_app")));
		}
	}

	@Test
	@Order(4)
	void iosQmakeMakesTheXcodeProject() throws Exception {
		Launcher.example(Files.createDirectories(dir.resolve("ios")));
		// On ios, qmake is expected to produce an Xcode project in the module's build folder.
		run("ios", Map.of(), "qmake");
		assertTrue(Files.isDirectory(dir.resolve("ios/build/app/app.xcodeproj")));
	}

	@Test
	@Order(5)
	void xcarchiveMakesTheArchive() throws Exception {
		run("ios", Map.of(), "xcarchive");
		// The archive holds the app bundle with the built binary.
		assertTrue(Files.isExecutable(dir.resolve("ios/target/tellaLix.xcarchive/Products/Applications/app.app/tst_app")));
	}

	@Test
	@Order(6)
	void xcexportMakesTheIpaAndNeedsTheExportPlist() throws Exception {
		final Path plist = Files.writeString(dir.resolve("export.plist"), "<plist/>");
		// IOS_EXPORT_PLIST points at a minimal plist, which is enough for the ipa to appear.
		run("ios", Map.of("IOS_EXPORT_PLIST", plist.toString()), "xcexport");
		assertTrue(Files.isRegularFile(dir.resolve("ios/target/app.ipa")));

		// This call bypasses the helper, which would fail on exit code 1; without the variable,
		// xcexport stops with that message.
		final Launcher.Result result = Launcher.run(dir.resolve("ios"), Map.of("PLATFORM", "ios"), "xcexport");
		assertEquals(1, result.code());
		assertTrue(result.output().contains("Environment variable 'IOS_EXPORT_PLIST' is not defined!"), result.output());
	}
}
