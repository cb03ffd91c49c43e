/*
 * Runs the 'pipeline' task through Launcher against a project set up in a fresh temporary
 * directory, then checks the exit code, the printed output and the files written. Each test calls
 * Launcher.example first and applies any Launcher.edit changes before Launcher.run. The assertions
 * match exact output text, so changed messages break them.
 */
package it.tellalix.gradle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PipelineJobTest {
	@TempDir
	Path dir;

	@Test
	void pipelineRunsEveryTaskKindOfLinux() throws Exception {
		Launcher.example(dir);
		// The replacement text still ends with the original 'build' stage opening, so a 'prepare'
		// stage holding the commit and version tasks is placed before it.
		Launcher.edit(dir, "        stage {\n            name = 'build'", "        stage {\n            name = 'prepare'\n"
				+ "            task { name = 'commit'; args = [pattern: '*.pri'] }\n            task { name = 'version' }\n        }\n"
				+ "        stage {\n            name = 'build'");
		Launcher.edit(dir, "['qmake', 'make', 'install']", "['qmake', 'clean', 'make', 'install']");
		Files.writeString(dir.resolve("version.pri"), "GIT_HASH = old\n");
		Files.writeString(dir.resolve("VERSION"), "0.0.1\n");
		// The test expects the run to turn this commit message into 1.2.3 in VERSION, and to put
		// this HEAD hash into version.pri in place of 'old'.
		final String hash = Launcher.commit(dir, "version/1.02/3").getRepository().resolve("HEAD").getName();

		final Launcher.Result result = Launcher.run(dir, Map.of(), "pipeline");
		assertEquals(0, result.code(), result.output());
		// The expected line has no space after the equals sign, unlike the line written before the
		// run.
		assertEquals("GIT_HASH =" + hash + "\n", Files.readString(dir.resolve("version.pri")));
		assertEquals("1.2.3\n", Files.readString(dir.resolve("VERSION")));
		assertTrue(result.output().contains("Execute Task: clean") && result.output().contains("Archive '" + dir.resolve("target/app.tar.gz") + "' with 2 entries"));
		for (String file : new String[] { "bin/tst_app", "xunit/tst_app.xml", "copy/installer/meta/package.xml", "repository/it.tellalix.app/1.2.3app.tar.gz" }) {
			assertTrue(Files.isRegularFile(dir.resolve("target").resolve(file)), file);
		}
		assertTrue(Files.readString(dir.resolve("target/repository/Updates.xml")).contains("<Name>it.tellalix.app</Name><DisplayName>tellaLix App</DisplayName>"
				+ "<Description>The example application</Description><Version>1.2.3</Version>"));
	}

	@Test
	void filtersByPipelineStageCommandAndDevice() throws Exception {
		Launcher.example(dir);
		String output = Launcher.run(dir, Map.of(), "pipeline", "-Pstages=deliver", "-Pcommands=copy").output();
		assertTrue(output.contains("Execute Stage: deliver\nExecute Task: copy\nCopied") && output.contains("Pipeline 'Pipeline: delivery' completed!"), output);
		assertFalse(output.contains("Execute Stage: build") || output.contains("Execute Task: archive"), output);

		// An unknown pipeline name still gives output with a message; the exit code is not checked
		// here.
		assertTrue(Launcher.run(dir, Map.of(), "pipeline", "-Ppipeline=other").output().contains("No pipeline found!"));

		Launcher.edit(dir, "name = 'deliver'", "name = 'deliver'\n            device = ['android', 'ios']");
		output = Launcher.run(dir, Map.of(), "pipeline", "-Pstages=deliver").output();
		// Limiting 'deliver' to android and ios skips that stage on this run, yet the pipeline
		// still reports completion.
		assertTrue(output.contains("Pipeline 'Pipeline: delivery' completed!") && !output.contains("Execute Stage: deliver"), output);
	}

	@Test
	void anUnknownTaskFails() throws Exception {
		Launcher.example(dir);
		Launcher.edit(dir, "commands = ['qmake', 'make', 'install']", "commands = ['deploy']");
		final Launcher.Result result = Launcher.run(dir, Map.of(), "pipeline");
		assertEquals(1, result.code());
		assertTrue(result.output().contains("The task 'deploy' is not supported!"), result.output());
	}
}
