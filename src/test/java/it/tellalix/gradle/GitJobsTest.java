/*
 * The ordered tests share one static directory and build on each other. The first test makes a
 * work repository, pushes it to a bare remote and clones it with the git task. Each later test
 * runs a job in that clone and leaves its state for the next: manifest's edits are committed by
 * patch, reset switches branch, and pull finally loses its remote.
 */
package it.tellalix.gradle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The git jobs against a bare remote with a commit tagged version/1.02/3 and two commits after it;
 * git clones it, the others run in the clone.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GitJobsTest {
	@TempDir
	static Path dir;

	static Path cloned() {
		return dir.resolve("clone");
	}

	static Launcher.Result run(Path project, String... tasks) throws Exception {
		final Launcher.Result result = Launcher.run(project, Map.of(), tasks);
		assertEquals(0, result.code(), result.output());
		return result;
	}

	@Test
	@Order(1)
	void gitClonesAndPrintsTheRevision() throws Exception {
		// VERSION and AndroidManifest.xml give manifest files to rewrite; the label holds a
		// non-ASCII character to check the encoding.
		final Path work = Launcher.example(Files.createDirectories(dir.resolve("work")));
		Files.writeString(work.resolve("VERSION"), "1.2.3\n");
		Files.writeString(work.resolve("AndroidManifest.xml"), "<manifest package=\"a\" android:label=\"Città\" android:versionName=\"1.2.3\" android:versionCode=\"1\"/>\n");
		// The tag goes on the first commit. 'two' adds file a and 'three' changes nothing, so HEAD
		// is two commits past the tag.
		try (Git git = Launcher.commit(work, "version/1.02/3")) {
			Files.writeString(work.resolve("a"), "a");
			git.add().addFilepattern("a").call();
			git.commit().setMessage("two").call();
			git.commit().setMessage("three").call();
			// feature is created at HEAD so the clone has a remote branch to list and reset has
			// one to check out.
			git.branchCreate().setName("feature").call();
			Git.init().setBare(true).setDirectory(dir.resolve("remote.git").toFile()).call().close();
			// setPushAll pushes every branch and setPushTags pushes the tags.
			git.push().setRemote(dir.resolve("remote.git").toUri().toString()).setPushAll().setPushTags().call();
		}

		// directory and remote are project properties: the task runs from work but clones into
		// clone.
		final String output = run(work, "git", "-Pdirectory=" + cloned(), "-Premote=" + dir.resolve("remote.git").toUri()).output();
		assertTrue(output.contains("Revision:\t1.02.3+2") && output.contains("refs/remotes/origin/feature"), output);
		assertTrue(output.contains("Remote Tags:\n  refs/tags/version/1.02/3"), output);
	}

	@Test
	@Order(2)
	void manifestWritesTheNextPatchInUtf8WhateverTheLocale() throws Exception {
		// LC_ALL=C gives the child the C locale, yet the file must still hold Città in UTF-8.
		final Launcher.Result result = Launcher.run(cloned(), Map.of("LC_ALL", "C"), "manifest");
		assertEquals(0, result.code(), result.output());
		// The next patch after 1.2.3 is 1.2.4; versionCode goes from 1 to 2.
		assertTrue(result.output().contains("versionName\t= 1.2.4 (1.2.3)"), result.output());
		assertEquals("1.2.4\n", Files.readString(cloned().resolve("VERSION")));
		assertTrue(Files.readString(cloned().resolve("AndroidManifest.xml")).contains("label=\"Città\" android:versionName=\"1.2.4\" android:versionCode=\"2\""));
	}

	@Test
	@Order(3)
	void patchCommitsAndTags() throws Exception {
		run(cloned(), "patch");
		try (Git git = Git.open(cloned().toFile())) {
			// The message joins the new version with the build number 2 from the revision, and a
			// clean status shows the manifest edits were committed.
			assertEquals("Patch 1.02.4+2", git.log().setMaxCount(1).call().iterator().next().getFullMessage());
			assertNotNull(git.getRepository().findRef("refs/tags/version/1.02/4"));
			assertTrue(git.status().call().getUncommittedChanges().isEmpty());
		}
	}

	@Test
	@Order(4)
	void resetChecksOutTheBranch() throws Exception {
		// branch=feature names the branch to check out.
		run(cloned(), "reset", "-Pbranch=feature");
		try (Git git = Git.open(cloned().toFile())) {
			assertEquals("feature", git.getRepository().getBranch());
		}
	}

	@Test
	@Order(5)
	void pullFailsWithTheGitErrorWhenTheRemoteIsGone() throws Exception {
		// The first pull runs with the remote present; afterwards origin's URL is pointed at a
		// path that does not exist.
		run(cloned(), "pull");
		try (Git git = Git.open(cloned().toFile())) {
			final StoredConfig config = git.getRepository().getConfig();
			config.setString("remote", "origin", "url", dir.resolve("gone.git").toUri().toString());
			config.save();
		}
		final Launcher.Result result = Launcher.run(cloned(), Map.of(), "pull");
		assertEquals(1, result.code());
		// The failure must carry the git error, which names gone.git.
		assertTrue(result.output().contains("Git pull failed") && result.output().contains("gone.git"), result.output());
	}
}
