/*
 * Turns a BuildConfig into build pipelines. The constructor parses the shared environment once and
 * derives the platform from it. newBuilder gives each pipeline its own empty child layer, so
 * variables set by tasks stay out of the shared environment and out of other pipelines.
 * environment() runs one such pipeline containing a single EnvironmentTask.
 */
package it.tellalix.gradle;

import it.tellalix.build.BuildEnvironment;
import it.tellalix.build.task.EnvironmentTask;
import it.tellalix.build.util.Platform;
import it.tellalix.common.util.Environment;
import it.tellalix.gradle.pipeline.PipelineBuilder;

import java.io.File;

import org.gradle.api.Project;
import org.gradle.api.logging.Logger;

public class BuildFactory {

	private final BuildConfig config;

	private final Environment environment;

	private final Platform platform;

	protected BuildFactory(BuildConfig config) {
		this.config = config;
		// Parsing happens in the constructor, so a missing Qt root or version makes
		// BuildFactory.of throw.
		this.environment = BuildConfigParser.parseEnvironment(config);
		this.platform = BuildEnvironment.of(environment).getPlatform();
	}

	protected final BuildConfig getConfig() {
		return config;
	}

	protected final File getWorkingDir() {
		return getConfig().getProject().getProjectDir();
	}

	protected final Platform getPlatform() {
		return this.platform;
	}

	protected final Project getProject() {
		return getConfig().getProject();
	}

	protected final Logger getLogger() {
		return getConfig().getProject().getLogger();
	}

	protected Environment getEnvironment() {
		return environment;
	}

	/**
	 * A Gradle project property wins over the given fallback; the environment is not consulted.
	 * The property value is cast to String, so a non-string property throws ClassCastException.
	 */
	protected final String getParameter(String name, String value) {
		if (getProject().getProperties().containsKey(name)) {
			return (String) getProject().getProperties().get(name);
		} else {
			return value;
		}
	}

	protected final PipelineBuilder newBuilder(String name) {
		return new PipelineBuilder(name, getLogger(), getWorkingDir(), getEnvironment().child());
	}

	public final void environment() {
		final PipelineBuilder builder = newBuilder("Environment");
		builder.addTask(new EnvironmentTask());
		builder.build();
	}

	/**
	 * Create Build Factory
	 * 
	 * @return Build factory for the configuration
	 */
	public static BuildFactory of(BuildConfig config) {
		return new BuildFactory(config);
	}
}
