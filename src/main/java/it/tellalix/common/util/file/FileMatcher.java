/*
 * Pairs a file with an environment and expands pattern text against that environment through
 * EnvironmentUtil.replace. The constructor is package-private, so outside code obtains instances
 * through of, which delegates to FilePattern.matches.
 */
package it.tellalix.common.util.file;

import it.tellalix.common.util.Environment;
import it.tellalix.common.util.EnvironmentUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileMatcher {

	private final File file;

	private final Environment environment;

	FileMatcher(File file, Environment environment) {
		this.file = file;
		this.environment = environment;
	}

	public final File getFile() {
		return file;
	}

	public final Environment getEnvironment() {
		return environment;
	}

	public final String map(String pattern) {
		return EnvironmentUtil.replace(pattern, environment);
	}

	@Override
	public String toString() {
		return getFile().toString();
	}

	public static List<FileMatcher> of(File workingDir, String pattern) throws IOException {
		return FilePattern.matches(workingDir, pattern);
	}
}
