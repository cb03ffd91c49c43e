/*
 * Prints every environment variable as a name=value line, sorted by name.
 */
package it.tellalix.build.task;

import it.tellalix.common.task.Task;
import it.tellalix.common.task.TaskContext;

import java.util.Map;
import java.util.TreeMap;

/**
 * Prints every variable of the environment, sorted by name.
 * 
 */
public class EnvironmentTask implements Task {
    @Override
    public final void handle(final TaskContext context) {
        // Copying into a TreeMap sorts the names by String order, which is case-sensitive, so
        // "PATH" comes before "home".
        final Map<String, String> variables = new TreeMap<>(context.getEnvironment().toMap());
        variables.forEach((k, v) -> context.println("{}={}", k, v));
    }
}
