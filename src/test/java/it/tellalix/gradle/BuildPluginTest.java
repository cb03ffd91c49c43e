/*
 * Tests the plugin in two ways. ProjectBuilder checks the extension and task registration in
 * process. Launcher runs a copy of the example build in a child Gradle process and returns its
 * exit code and output. The child-process tests check what environment and verbose print and how
 * settings are resolved from the script and from environment variables.
 */
package it.tellalix.gradle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.gradle.api.Project;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildPluginTest {
	@TempDir
	Path dir;

	@Test
	void applyRegistersEveryJobWithoutReadingTheEnvironment() {
		final Project project = ProjectBuilder.builder().withProjectDir(dir.toFile()).build();
		// Applying needs no Qt settings, since they are read only when a task runs.
		project.getPluginManager().apply("it.tellalix.gradle");

		assertInstanceOf(BuildConfig.class, project.getExtensions().getByName("tellalix"));
		for (String name : List.of("environment", "verbose", "qmake", "make", "clean", "install", "android", "xcarchive",
				"xcexport", "unitTest", "git", "pull", "reset", "manifest", "patch", "pipeline")) {
			// Each task must carry exactly one action; the message names the task that failed.
			assertEquals(1, project.getTasks().getByName(name).getActions().size(), name);
		}
	}

	@Test
	void environmentPrintsTheParsedVariables() throws Exception {
		// One commit tagged version/1.02/3 gives GIT_VERSION 1.2.3 with BUILD_NUMBER 0; the
		// returned Git is closed at once.
		Launcher.commit(Launcher.example(dir), "version/1.02/3").close();
		final Launcher.Result result = Launcher.run(dir, Map.of(), "environment");

		assertEquals(0, result.code(), result.output());
		// The check for 'GIT_HASH=' tests only that the key is printed, since the hash differs on
		// every run.
		for (String line : List.of("GIT_VERSION=1.2.3", "BUILD_NUMBER=0", "REVISION=1.2.3+0", "BUILD_DIR=" + dir.resolve("build"),
				"TARGET_DIR=" + dir.resolve("target"), "PLATFORM=LINUX", "QT_ROOT=" + Launcher.ROOT + "/stubs/qt",
				"QT_VERSION=5.15", "QT_CONFIG=release", "GIT_HASH=")) {
			assertTrue(result.output().contains(line), line + "\n" + result.output());
		}
	}

	@Test
	void verbosePrintsTheSettingsAndModules() throws Exception {
		// The copy is not a git repository here, and verbose must still succeed.
		final Launcher.Result result = Launcher.run(Launcher.example(dir), Map.of(), "verbose");

		assertEquals(0, result.code(), result.output());
		for (String line : List.of("Plaform:\tLINUX", "Build Dir:\t" + dir.resolve("build"), "Target Dir:\t" + dir.resolve("target"),
				"Root:\t\t" + Launcher.ROOT + "/stubs/qt", "Version:\t5.15", "Config:\trelease", "Arch/Spec:\tgcc_64/linux-g++",
				"Modules:\tapp")) {
			assertTrue(result.output().contains(line), line + "\n" + result.output());
		}
	}

	@Test
	void parserRules() throws Exception {
		Launcher.example(dir);
		// A targetDir in the script replaces the default target folder.
		Launcher.edit(dir, "qtVersion = '5.15'", "qtVersion = '5.15'\n    targetDir = 'out'");
		assertTrue(Launcher.run(dir, Map.of(), "verbose").output().contains("Target Dir:\t" + dir.resolve("out")));
		// QT_TARGET_DIR in the environment overrides the script's targetDir.
		assertTrue(Launcher.run(dir, Map.of("QT_TARGET_DIR", "/tmp/qt-out"), "verbose").output().contains("Target Dir:\t/tmp/qt-out"));

		// With targetDir 'out' still in the script, GO_PIPELINE_ROOT still puts both build and
		// target under its own path.
		final String go = Launcher.run(dir, Map.of("GO_PIPELINE_ROOT", "/tmp/go"), "verbose").output();
		assertTrue(go.contains("Build Dir:\t/tmp/go/build") && go.contains("Target Dir:\t/tmp/go/target"), go);

		// Launcher strips QT_ variables from the child's environment, so commenting out qtRoot
		// leaves QT_ROOT unset and verbose exits with 1.
		Launcher.edit(dir, "qtRoot =", "// qtRoot =");
		final Launcher.Result failure = Launcher.run(dir, Map.of(), "verbose");
		assertEquals(1, failure.code());
		assertTrue(failure.output().contains("QT_ROOT is not defined!"), failure.output());
	}
}
