/*
 * Sends pipeline output to the Gradle logger: plain messages at warn level, errors at error level,
 * and a process launch as shell-style export lines followed by the working directory and command
 * line.
 */
package it.tellalix.gradle.pipeline;

import it.tellalix.common.util.Environment;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.gradle.api.logging.Logger;

public class PipelineContext extends AsyncContext {
	private final Logger logger;

	public PipelineContext(Logger logger, File workingDir, Environment environment) {
		super(workingDir, environment);
		this.logger = logger;
	}

	protected final Logger getGradleLogger() {
		return logger;
	}

	@Override
	public final void println(String message, Object... arguments) {
		getGradleLogger().warn(message, arguments);
	}

	@Override
	public final void println(Throwable throwable, String message, Object... arguments) {
		// With no arguments the throwable goes to error() so its stack trace is logged; otherwise
		// the arguments fill the message placeholders.
		if (arguments.length == 0) {
			getGradleLogger().error(message, throwable);
		} else {
			getGradleLogger().error(message, arguments);
		}
	}

	@Override
	public final void printEnvironment(File workingDir, Map<String, String> environment, List<String> commandLine) {
		// Variables are sorted by name, so {B=2, A=1} prints export A=1 then export B=2.
		getGradleLogger().warn(environment.keySet().stream().sorted().map(k -> String.format("export %s=%s", k, environment.get(k)))
				.collect(Collectors.joining("\n")));
		getGradleLogger().warn(String.format("WorkingDir: %s", workingDir));
		getGradleLogger().warn(String.format("Command Line: %s", String.join(" ", commandLine)));
	}
}
