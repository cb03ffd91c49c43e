/*
 * Applies the plugin by creating the 'tellalix' extension from BuildConfig and registering sixteen
 * tasks in the 'tellalix' group. Every task gets the same extension instance, and its one action
 * passes that instance to a job, which builds a factory and calls one method on it. Values the
 * build script writes into the extension are therefore already in place when a task executes.
 */
package it.tellalix.gradle;

import it.tellalix.gradle.pipeline.PipelineFactory;
import it.tellalix.gradle.pipeline.git.GitFactory;
import it.tellalix.gradle.pipeline.qt.AndroidFactory;
import it.tellalix.gradle.pipeline.qt.CppFactory;
import it.tellalix.gradle.pipeline.qt.XCodeFactory;
import it.tellalix.gradle.pipeline.test.TestFactory;

import java.util.function.Consumer;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * The plugin 'it.tellalix.gradle': the extension 'tellalix' and one task per job. A task creates
 * its factory when it runs, so the environment is read then and not while the script is
 * configured.
 */
public class BuildPlugin implements Plugin<Project> {
	public static final String GROUP = "tellalix";

	@Override
	public void apply(Project project) {
		// The project is passed to BuildConfig's constructor. GROUP is also the extension name, so
		// the extension and the task group share one string.
		final BuildConfig config = project.getExtensions().create(GROUP, BuildConfig.class, project);

		register(project, "environment", config, c -> BuildFactory.of(c).environment());
		register(project, "verbose", config, c -> CppFactory.of(c).verbose());
		register(project, "qmake", config, c -> CppFactory.of(c).qmake());
		register(project, "make", config, c -> CppFactory.of(c).make());
		register(project, "clean", config, c -> CppFactory.of(c).clean());
		register(project, "install", config, c -> CppFactory.of(c).install());
		register(project, "android", config, c -> AndroidFactory.of(c).android());
		register(project, "xcarchive", config, c -> XCodeFactory.of(c).xcarchive());
		register(project, "xcexport", config, c -> XCodeFactory.of(c).xcexport());
		register(project, "unitTest", config, c -> TestFactory.of(c).unitTest());
		register(project, "git", config, c -> GitFactory.of(c).git());
		register(project, "pull", config, c -> GitFactory.of(c).pull());
		register(project, "reset", config, c -> GitFactory.of(c).reset());
		register(project, "manifest", config, c -> GitFactory.of(c).manifest());
		register(project, "patch", config, c -> GitFactory.of(c).patch());
		register(project, "pipeline", config, c -> PipelineFactory.of(c).pipeline());
	}

	/**
	 * Gradle runs the closure given to register only when the task is needed, so the group and the
	 * action are attached lazily.
	 */
	private static void register(Project project, String name, BuildConfig config, Consumer<BuildConfig> job) {
		project.getTasks().register(name, task -> {
			task.setGroup(GROUP);
			// The action ignores its task argument and hands over the captured config. Each task
			// ends up with exactly this one action, which BuildPluginTest counts.
			task.doLast(t -> job.accept(config));
		});
	}
}
