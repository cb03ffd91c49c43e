/*
 * Describes one stage of a pipeline: the platforms it is limited to, the module its tasks build,
 * its environment, its configured tasks and its plain command names.
 */
package it.tellalix.gradle.pipeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.provider.ListProperty;
import org.gradle.api.tasks.Nested;

public class PipelineConfigStage {
    private final Project project;

    public String name;
    public String module;
    public List<String> device;
    /**
     * PipelineFactory runs these names after the configured tasks, with no arguments and no device
     * filter.
     */
    public List<String> commands;
    public Map<String, String> env = new HashMap<>();

    private final ListProperty<PipelineConfigTask> tasks;

    @Inject
    public PipelineConfigStage(Project project) {
        this.project = project;
        this.device = new ArrayList<>();
        this.commands = new ArrayList<>();
        // .empty() gives the property a value up front, so getTasks() returns an empty list when
        // no task was declared.
        this.tasks = project.getObjects().listProperty(PipelineConfigTask.class).empty();
    }

    @Nested
    public final List<PipelineConfigTask> getTasks() {
        return this.tasks.get();
    }

    public final void task(Action<? super PipelineConfigTask> action) {
        PipelineConfigTask item = this.project.getObjects().newInstance(PipelineConfigTask.class);
        action.execute(item);
        this.tasks.add(item);
    }
}
