/*
 * Describes one pipeline for the build script: its name, device list, environment variables and an
 * ordered list of stages, which PipelineFactory filters and turns into task groups.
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

public class PipelineConfig {
    private final Project project;

    public String name;
    public List<String> device;
    public Map<String, String> env = new HashMap<>();

    private final ListProperty<PipelineConfigStage> stages;

    @Inject
    public PipelineConfig(Project project) {
        this.project = project;
        this.device = new ArrayList<>();
        this.stages = project.getObjects().listProperty(PipelineConfigStage.class).empty();
    }

    @Nested
    public final List<PipelineConfigStage> getStages() {
        return this.stages.get();
    }

    public final void stage(Action<? super PipelineConfigStage> action) {
        // newInstance lets Gradle inject the Project; the action configures the stage before it is
        // appended, so stages keep declaration order.
        PipelineConfigStage item = this.project.getObjects().newInstance(PipelineConfigStage.class);
        action.execute(item);
        this.stages.add(item);
    }
}
