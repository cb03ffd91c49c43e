/*
 * Checks that a group created from a pipeline sees, when it runs, an environment value set by an
 * earlier pipeline task, together with a value set on the group itself.
 */
package it.tellalix.common.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.tellalix.common.util.Environment;
import it.tellalix.gradle.pipeline.PipelineBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.gradle.api.logging.Logging;
import org.junit.jupiter.api.Test;

class TaskGroupTest {
	@Test
	void aSubGroupSeesWhatItsParentsTasksSetBesideItsOwnValues() {
		final PipelineBuilder pipeline = new PipelineBuilder("Test", Logging.getLogger(TaskGroupTest.class), new File("."), Environment.empty());
		pipeline.addTask(context -> context.getEnvironment().set("GIT_VERSION", "1.2.4"));
		final TaskGroup stage = pipeline.createGroup("Stage");
		stage.getEnvironment().set("MODULE", "app");
		final List<String> seen = new ArrayList<>();
		stage.addTask(context -> seen.add(context.getEnvironment().get("GIT_VERSION") + " " + context.getEnvironment().get("MODULE")));
		// Tasks run only at build, so GIT_VERSION exists once the first task has run; the single
		// entry shows the stage task ran once.
		pipeline.build();
		assertEquals(List.of("1.2.4 app"), seen);
	}
}
