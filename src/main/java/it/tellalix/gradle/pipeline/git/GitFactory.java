/*
 * Offers fixed Git pipelines: each public method creates a named PipelineBuilder, adds its tasks
 * in a set order and builds it at once, so an IOException surfaces as a RuntimeException from
 * build(). getEnvironment is overridden to layer GitParameter over the base environment, adding
 * Git settings to name lookups.
 */
package it.tellalix.gradle.pipeline.git;

import it.tellalix.build.task.file.PropertyReplaceTask;
import it.tellalix.build.task.git.GitPatch;
import it.tellalix.build.task.git.GitPull;
import it.tellalix.build.task.git.GitReset;
import it.tellalix.build.task.git.GitRevision;
import it.tellalix.build.task.git.GitTask;
import it.tellalix.common.util.Environment;
import it.tellalix.gradle.BuildConfig;
import it.tellalix.gradle.BuildFactory;
import it.tellalix.gradle.pipeline.PipelineBuilder;

public class GitFactory extends BuildFactory {
	private GitFactory(BuildConfig config) {
		super(config);
	}

	@Override
	protected Environment getEnvironment() {
		// A new wrapper is created on each call, so nothing is cached between calls.
		return new GitParameter(getConfig(), super.getEnvironment());
	}

	public final void git() {
		PipelineBuilder builder = newBuilder("GIT");
		builder.addTask(new GitTask());
		builder.build();
	}

	public final void pull() {
		PipelineBuilder builder = newBuilder("GIT Pull");
		builder.addTask(new GitPull());
		builder.build();
	}

	public final void reset() {
		PipelineBuilder builder = newBuilder("GIT Reset");
		builder.addTask(new GitReset());
		builder.build();
	}

	public final void manifest() {
		PipelineBuilder builder = newBuilder("Manifest");
		builder.addTask(new GitPull());
		builder.addTask(new GitRevision());
		builder.addTask(new PropertyReplaceTask());
		builder.build();
	}

	/**
	 * Same three steps as manifest(), then GitPatch last.
	 */
	public final void patch() {
		PipelineBuilder builder = newBuilder("GIT Patch");
		builder.addTask(new GitPull());
		builder.addTask(new GitRevision());
		builder.addTask(new PropertyReplaceTask());
		builder.addTask(new GitPatch());
		builder.build();
	}

	public static GitFactory of(BuildConfig config) {
		return new GitFactory(config);
	}
}
