/*
 * The tests share one static temporary directory and depend on each other's results. qmake's
 * Makefile feeds make, and make's binary feeds install and unitTest. The run helper fails the test
 * on a non-zero exit and shows the child's output.
 */
package it.tellalix.gradle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The jobs qmake, make, install, unitTest and clean on one copy of the example, in that order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CppJobsTest {
	/**
	 * The field is static so that every ordered test sees the same project, created once for the
	 * class.
	 */
	@TempDir
	static Path dir;

	static Launcher.Result run(String... tasks) throws Exception {
		final Launcher.Result result = Launcher.run(dir, Map.of(), tasks);
		assertEquals(0, result.code(), result.output());
		return result;
	}

	@Test
	@Order(1)
	void qmakeRewritesGitVariablesAndWritesTheMakefile() throws Exception {
		Launcher.example(dir);
		// version.pri is written before the commit, so it is tracked. The hash read back is that
		// commit's, and qmake must write it into GIT_HASH.
		Files.writeString(dir.resolve("version.pri"), "GIT_HASH = old\n");
		final String hash = Launcher.commit(dir, "version/1.00/0").getRepository().resolve("HEAD").getName();

		// The printed command shows the .pro path, the spec and the CONFIG value.
		assertTrue(run("qmake").output().contains("qmake " + dir.resolve("app/app.pro") + " -spec linux-g++ CONFIG+=release"));
		assertTrue(Files.isRegularFile(dir.resolve("build/app/Makefile")));
		// The variable replacer writes 'GIT_HASH =' followed directly by the hash.
		assertEquals("GIT_HASH =" + hash + "\n", Files.readString(dir.resolve("version.pri")));
	}

	@Test
	@Order(2)
	void makeBuildsTheTest() throws Exception {
		run("make");
		assertTrue(Files.isExecutable(dir.resolve("build/app/tst_app")));
	}

	@Test
	@Order(3)
	void installCopiesIntoTheTargetDir() throws Exception {
		run("install");
		assertTrue(Files.isExecutable(dir.resolve("target/bin/tst_app")));
	}

	@Test
	@Order(4)
	void unitTestWritesTheXUnitReport() throws Exception {
		run("unitTest");
		// The report must count the example's four test cases.
		assertTrue(Files.readString(dir.resolve("target/xunit/tst_app.xml")).contains("tests=\"4\""));
	}

	@Test
	@Order(5)
	void cleanRemovesTheObjects() throws Exception {
		run("clean");
		assertFalse(Files.exists(dir.resolve("build/app/tst_app.o")));
	}

	@Test
	@Order(6)
	void aFailingCaseFailsUnitTestAndAMissingModuleFailsMake() throws Exception {
		final Path source = dir.resolve("app/tst_app.cpp");
		// Breaking one QVERIFY makes a case fail, so make rebuilds and unitTest exits with 1,
		// naming the failing test binary.
		Files.writeString(source, Files.readString(source).replace("QVERIFY(1 + 1 == 2)", "QVERIFY(1 + 1 == 3)"));
		run("make");
		final Launcher.Result test = Launcher.run(dir, Map.of(), "unitTest");
		assertEquals(1, test.code());
		assertTrue(test.output().contains("Unit tests failed: tst_app"), test.output());

		// -Pmodule=nothere selects a module with no build folder, and the error names
		// build/nothere.
		final Launcher.Result make = Launcher.run(dir, Map.of(), "make", "-Pmodule=nothere");
		assertEquals(1, make.code());
		assertTrue(make.output().contains(dir.resolve("build/nothere").toString()), make.output());
	}
}
