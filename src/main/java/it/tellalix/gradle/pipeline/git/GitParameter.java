/*
 * Resolves Git settings by name under the GIT prefix: remote, username, password and branch pass
 * the configured Git value along with the name to the inherited lookup, and directory comes from
 * the directory project property or the project folder. Every other name falls through to
 * BuildParameter.
 */
package it.tellalix.gradle.pipeline.git;

import it.tellalix.common.util.Environment;
import it.tellalix.gradle.BuildConfig;
import it.tellalix.gradle.BuildParameter;

import java.io.File;

public class GitParameter extends BuildParameter {

	public GitParameter(BuildConfig config, Environment environment) {
		super(config, environment);
	}

	@Override
	protected final String getPrefix() {
		return "GIT";
	}

	@Override
	public final boolean isSet(String name) {
		switch (name) {
		case "remote":
			return hasParameter("remote", getConfig().getGit().remote);
		case "username":
			return hasParameter("username", getConfig().getGit().username);
		case "password":
			return hasParameter("password", getConfig().getGit().password);
		case "branch":
			return hasParameter("branch", getConfig().getGit().branch);
		case "modules":
			// Unlike the others, modules passes null instead of a configured value.
			return hasParameter("modules", null);

		case "directory":
			return hasParameter("modules", getProject().getProjectDir().getAbsolutePath());

		default:
			return super.isSet(name);
		}
	}

	@Override
	public final String get(String name) {
		switch (name) {
		case "remote":
			return getParameter("remote", getConfig().getGit().remote);
		case "username":
			return getParameter("username", getConfig().getGit().username);
		case "password":
			return getParameter("password", getConfig().getGit().password);
		case "branch":
			return getParameter("branch", getConfig().getGit().branch);
		case "modules":
			return getParameter("modules", null);

		// Relative paths are resolved against the project directory
		case "directory":
			if (getProject().getProperties().containsKey("directory")) {
				// The property must be a String; another type throws ClassCastException here.
				String path = (String) getProject().getProperties().get("directory");
				File workingDir = new File(path);
				if (!workingDir.isAbsolute()) {
					// For example -Pdirectory=src resolves to <projectDir>/src, while /opt/src is
					// kept as given.
					workingDir = new File(getProject().getProjectDir(), path);
				}
				return workingDir.getAbsolutePath();
			}
			// Without the property the project directory itself is used.
			return getProject().getProjectDir().getAbsolutePath();

		default:
			return super.get(name);
		}
	}
}
