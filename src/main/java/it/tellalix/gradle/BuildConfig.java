package it.tellalix.gradle;

import it.tellalix.gradle.pipeline.PipelineConfig;
import it.tellalix.gradle.pipeline.git.GitConfig;
import it.tellalix.gradle.pipeline.qt.AndroidConfig;
import it.tellalix.gradle.pipeline.qt.XCodeConfig;

import java.util.List;

import javax.inject.Inject;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.provider.ListProperty;
import org.gradle.api.tasks.Nested;

/**
 * The extension 'tellalix': settings of the build script, read when a task runs.
 */
public class BuildConfig {
	private final Project project;

	public String targetDir;
	public String buildDir;
	public String qtRoot;
	public String qtVersion;
	public List<String> qtConfig;
	public String androidSdkRoot;
	public String androidNdkRoot;
	public String androidNdkPlatform;
	public List<String> androidAbis;
	public String vcvarsall;

	private final AndroidConfig android;
	private final XCodeConfig ios;
	private final GitConfig git;
	private final ListProperty<PipelineConfig> pipelines;

	@Inject
	public BuildConfig(Project project) {
		this.project = project;
		this.android = project.getObjects().newInstance(AndroidConfig.class);
		this.ios = project.getObjects().newInstance(XCodeConfig.class);
		this.git = project.getObjects().newInstance(GitConfig.class);
		this.pipelines = project.getObjects().listProperty(PipelineConfig.class).empty();
	}

	public final Project getProject() {
		return project;
	}

	@Nested
	public final AndroidConfig getAndroid() {
		return android;
	}

	public final void android(Action<? super AndroidConfig> action) {
		action.execute(android);
	}

	@Nested
	public final XCodeConfig getIos() {
		return ios;
	}

	public final void ios(Action<? super XCodeConfig> action) {
		action.execute(ios);
	}

	@Nested
	public final GitConfig getGit() {
		return git;
	}

	public final void git(Action<? super GitConfig> action) {
		action.execute(git);
	}

	@Nested
	public final List<PipelineConfig> getPipelines() {
		return this.pipelines.get();
	}

	/**
	 * Each pipeline is created and configured by the action before it is appended, in declaration
	 * order.
	 */
	public final void pipeline(Action<? super PipelineConfig> action) {
		PipelineConfig item = this.project.getObjects().newInstance(PipelineConfig.class);
		action.execute(item);
		this.pipelines.add(item);
	}
}
