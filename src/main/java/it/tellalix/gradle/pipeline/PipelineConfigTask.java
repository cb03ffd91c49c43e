/*
 * One configured task of a stage: its name, the platforms it is limited to, and the arguments
 * PipelineFactory.createTask reads by key.
 */
package it.tellalix.gradle.pipeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.gradle.api.Project;

public class PipelineConfigTask {
    public String name;
    public List<String> device;
    public Map<String, ?> args = new HashMap<>();

    @Inject
    public PipelineConfigTask(Project project) {
        this.device = new ArrayList<>();
    }
}
