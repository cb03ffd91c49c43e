/*
 * Runs a named group of tasks against a fresh PipelineContext built from its logger, working
 * directory and environment, logging start and completion around the run.
 */
package it.tellalix.gradle.pipeline;

import it.tellalix.common.task.TaskGroup;
import it.tellalix.common.util.Environment;

import java.io.File;
import java.io.IOException;

import org.gradle.api.logging.Logger;

public class PipelineBuilder extends TaskGroup {
	private final Logger logger;
	private final File workingDir;

	public PipelineBuilder(String name, Logger logger, File workingDir, Environment environment) {
		super(name, environment);
		this.logger = logger;
		this.workingDir = workingDir;
	}

	public final Logger getLogger() {
		return logger;
	}

	public final File getWorkingDir() {
		return workingDir;
	}

	/**
	 * The context is closed even when handling fails; an IOException is logged and rethrown
	 * unchecked so the caller still sees the failure.
	 */
	public final void build() {
		getLogger().warn("Starting pipeline '{}' ...", getName());
		try (AsyncContext context = new PipelineContext(getLogger(), getWorkingDir(), getEnvironment())) {
			handle(context);
			getLogger().warn("Pipeline '{}' completed!", getName());
		} catch (IOException e) {
			getLogger().error("Pipeline '{}' terminated with an error", getName(), e);
			throw new RuntimeException(e);
		}
	}
}
