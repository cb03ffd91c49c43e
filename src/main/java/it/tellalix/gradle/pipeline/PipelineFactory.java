/*
 * Turns the configured pipelines into task trees and runs them. pipeline() reads the pipeline,
 * stages and commands project properties as name filters and keeps the stages and tasks that also
 * match the current platform. It nests them as Pipeline, Stage and Task groups carrying their
 * environment variables, then builds each pipeline. createTask maps a task name, the stage module
 * and the task arguments to a concrete build task.
 */
package it.tellalix.gradle.pipeline;

import it.tellalix.build.task.ArchiveTask;
import it.tellalix.build.task.android.AndroidDeployTask;
import it.tellalix.build.task.android.AndroidMakeTask;
import it.tellalix.build.task.cpp.MakeTask;
import it.tellalix.build.task.cpp.QMakeTask;
import it.tellalix.build.task.file.CopyTask;
import it.tellalix.build.task.file.PropertyReplaceTask;
import it.tellalix.build.task.ios.IPADeployTask;
import it.tellalix.build.task.ios.XCArchiveTask;
import it.tellalix.build.task.repo.PackageTask;
import it.tellalix.build.task.repo.RepoGeneratorTask;
import it.tellalix.build.task.test.XTestSuiteTask;
import it.tellalix.build.util.Platform;
import it.tellalix.common.task.Task;
import it.tellalix.common.task.TaskGroup;
import it.tellalix.gradle.BuildConfig;
import it.tellalix.gradle.BuildFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PipelineFactory extends BuildFactory {
	private static final String PIPELINE = "pipeline";
	private static final String STAGES = "stages";
	private static final String COMMANDS = "commands";

	private PipelineFactory(BuildConfig config) {
		super(config);
	}

	/**
	 * Reads a comma-separated project property, e.g. -Pstages=build,test gives [build, test]; an
	 * absent property gives an empty list. The task 'pipeline' is a project property too, so only
	 * a String value counts.
	 */
	protected final List<String> getGradleParameters(String name) {
		if (getProject().getProperties().get(name) instanceof String) {
			String parameter = (String) getProject().getProperties().get(name);
			return Arrays.asList(parameter.split(","));
		}
		return Collections.emptyList();
	}

	public final void pipeline() {
		// An empty list means no filter, since the property is absent or not a String.
		List<String> pipes = getGradleParameters(PIPELINE);
		List<String> stages = getGradleParameters(STAGES);
		List<String> commands = getGradleParameters(COMMANDS);
		// Device entries are compared with the lower-cased platform name, so Platform.ANDROID
		// matches "android".
		Platform platform = getPlatform();

		// Collecting to a set means selected pipelines run in no guaranteed order.
		Set<PipelineConfig> configs = getConfig().getPipelines().stream().filter(p -> pipes.isEmpty() || pipes.contains(p.name))
				.collect(Collectors.toSet());
		if (configs.isEmpty()) {
			getLogger().error("No pipeline found!");
			return;
		}

		for (PipelineConfig config : configs) {
			PipelineBuilder pipeline = newBuilder("Pipeline: " + config.name);
			config.env.keySet().forEach(k -> pipeline.getEnvironment().set(k, config.env.get(k)));

			for (PipelineConfigStage stage : config.getStages()) {
				// A stage is skipped when the stages filter names other stages, or when its device
				// list is non-empty and lacks the platform; device [ios] on ANDROID is skipped,
				// while an empty list runs everywhere.
				if (!(stages.isEmpty() || stages.contains(stage.name)) ||
						!stage.device.isEmpty() && !stage.device.contains(platform.name().toLowerCase())) {
					continue;
				}

				TaskGroup stageGroup = pipeline.createGroup("Stage: " + stage.name);
				stage.env.keySet().forEach(k -> stageGroup.getEnvironment().set(k, stage.env.get(k)));

				// Configured tasks come before plain commands; each gets its own group, and both
				// are filtered by the commands property.
				for (PipelineConfigTask task : stage.getTasks()) {
					if (!(commands.isEmpty() || commands.contains(task.name)) ||
							!task.device.isEmpty() && !task.device.contains(platform.name().toLowerCase())) {
						continue;
					}
					TaskGroup taskGroup = stageGroup.createGroup("Task: " + task.name);
					taskGroup.addTask(createTask(task.name, stage.module, task.args));
				}
				for (String task : stage.commands) {
					if (!commands.isEmpty() && !commands.contains(task)) {
						continue;
					}
					TaskGroup taskGroup = stageGroup.createGroup("Task: " + task);
					// Commands get an empty map, so argument lookups in createTask yield null.
					taskGroup.addTask(createTask(task, stage.module, Collections.emptyMap()));
				}
			}

			// Each pipeline is built right after it is assembled, so an exception here stops the
			// remaining pipelines.
			pipeline.build();
		}
	}

	@SuppressWarnings("unchecked")
	protected Task createTask(String taskName, String moduleName, Map<String, ?> arguments) {
		switch (taskName) {
			// Pipeline Configuration
			case "commit":
				return new PropertyReplaceTask((String) arguments.get("pattern"), "GIT_DATE", "GIT_HASH");
			case "version":
				return new PropertyReplaceTask();
			case "copy":
				return new CopyTask((String) arguments.get("source"), (String) arguments.get("target"));

			// C/C++ Configuration
			case "qmake":
				File projectDir = new File(getWorkingDir(), moduleName);
				// The project file is module/module.pro under the working directory, e.g. module
				// app gives <workingDir>/app/app.pro.
				File projectFile = new File(projectDir, moduleName + ".pro");
				return new QMakeTask(moduleName, projectFile);
			case "clean":
				return new MakeTask(moduleName, "clean");
			case "make":
				return new MakeTask(moduleName);

			// Target Configuration
			case "install":
				// On Android install builds through AndroidMakeTask; every other platform runs
				// make install for the module.
				if (getPlatform() == Platform.ANDROID) {
					return new AndroidMakeTask(moduleName);
				}
				return new MakeTask(moduleName, "install");
			case "android":
				return new AndroidDeployTask("tellaLix", moduleName);
			case "xcarchive":
				return new XCArchiveTask("tellaLix", moduleName);
			case "xcexport":
				return new IPADeployTask("tellaLix", moduleName);

			// Post Archive
			case "archive":
				String archive = (String) arguments.get("archive");
				// The cast checks only that the value is a List; its elements are not checked
				// here.
				List<String> sources = (List<String>) arguments.get("sources");
				return new ArchiveTask(archive, sources);

			// Post Test
			case "xunit":
				return new XTestSuiteTask((String) arguments.get("pattern"));

			// Post Repo
			case "repogen":
				return new RepoGeneratorTask((String) arguments.get("packages"), (String) arguments.get("repository"));
			case "package":
				return new PackageTask((String) arguments.get("source"), (String) arguments.get("packages"), (String) arguments.get("artifacts"),
						(String) arguments.get("modulePath"), (List<String>) arguments.get("modules"));

			default:
				// An unknown name throws while the current pipeline is assembled, so it and the
				// later ones never run, though earlier ones already have.
				throw new UnsupportedOperationException(String.format("The task '%s' is not supported!", taskName));
		}
	}

	/**
	 * The only way to construct a factory.
	 */
	public static PipelineFactory of(BuildConfig config) {
		return new PipelineFactory(config);
	}
}
