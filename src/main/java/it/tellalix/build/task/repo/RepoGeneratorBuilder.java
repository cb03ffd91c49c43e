package it.tellalix.build.task.repo;

import it.tellalix.common.task.process.ProcessRequestBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The request for repogen of the newest Qt Installer Framework under the Qt root.
 * 
 */
public class RepoGeneratorBuilder extends ProcessRequestBuilder {
	/**
	 * The packages directory.
	 * 
	 */
	private final File packages;

	/**
	 * The Qt root.
	 * 
	 */
	private File qtRoot;

	/**
	 * The repository directory.
	 * 
	 */
	private File repository;

	/**
	 * Creates a new object.
	 * 
	 * @param packages The packages directory.
	 */
	public RepoGeneratorBuilder(final File packages) {
		this.packages = packages;
	}

	public final RepoGeneratorBuilder setQtRoot(final File qtRoot) {
		this.qtRoot = qtRoot;
		return this;
	}

	public final RepoGeneratorBuilder setRepository(final File repository) {
		this.repository = repository;
		return this;
	}

	/**
	 * setQtRoot and setRepository must be called before this.
	 */
	@Override
	public final List<String> getCommandLine() {
		// Only version folders that contain bin/repogen qualify. listFiles gives null when the
		// folder is missing.
		final File[] versions = new File(qtRoot, "Tools/QtInstallerFramework").listFiles(f -> new File(f, "bin/repogen").isFile());
		// Picks the newest version by folder name. No match throws IllegalStateException, so a
		// missing installer framework stops the build here.
		final File version = Arrays.stream(versions == null ? new File[0] : versions)
				.max(Comparator.comparing(File::getName, RepoGeneratorBuilder::compareVersions))
				.orElseThrow(() -> new IllegalStateException("No repogen found under '" + qtRoot + "/Tools/QtInstallerFramework'"));
		return Arrays.asList(new File(version, "bin/repogen").getPath(), "-p", packages.getPath(), repository.getPath());
	}

	/**
	 * Compares version folder names number by number, so "4.10" is newer than "4.9".
	 */
	private static int compareVersions(final String a, final String b) {
		// Compares part by part: "4.10" against "4.9" compares 10 with 9. Non-numeric parts
		// compare as strings, and an all-digit part beyond int range throws NumberFormatException.
		final String[] x = a.split("\\.");
		final String[] y = b.split("\\.");
		for (int i = 0; i < Math.min(x.length, y.length); i++) {
			final int c = x[i].matches("\\d+") && y[i].matches("\\d+") ? Integer.compare(Integer.parseInt(x[i]), Integer.parseInt(y[i]))
					: x[i].compareTo(y[i]);
			if (c != 0) return c;
		}
		// With equal leading parts, more parts wins: "4.2.1" is newer than "4.2".
		return Integer.compare(x.length, y.length);
	}
}
