package it.tellalix.common.task;

import it.tellalix.common.util.Environment;
import it.tellalix.common.util.EnvironmentWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A task group.
 * 
 */
public class TaskGroup implements Task {
    /**
     * The name.
     * 
     */
    private final String name;

    /**
     * The environment.
     * 
     */
    private final Environment environment;

    /**
     * The tasks.
     * 
     */
    private final List<Task> tasks = new ArrayList<Task>();

    /**
     * The sub groups.
     * 
     */
    private final List<TaskGroup> groups = new ArrayList<TaskGroup>();

    /**
     * Creates a new object.
     * 
     * @param name The name.
     * @param environment The environment.
     */
    public TaskGroup(final String name, final Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    /**
     * Returns the name.
     * 
     * @return The name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Returns the environment.
     * 
     * @return The environment.
     */
    public final Environment getEnvironment() {
        return environment;
    }

    /**
     * Adds a task.
     * 
     * @param task The task.
     * @return The task group.
     */
    public final TaskGroup addTask(final Task task) {
        tasks.add(task);
        return this;
    }

    /**
     * Creates a new sub group.
     * 
     * @param name The name.
     * @return The task group.
     */
    public TaskGroup createGroup(final String name) {
        // Each sub group gets an environment of its own; a run lays it over the environment this
        // group hands on, so values it sets stay out of the parent.
        final TaskGroup group = new TaskGroup(name, Environment.empty());
        groups.add(group);
        return group;
    }

    @Override
    public final void handle(final TaskContext context) throws IOException {
        // Each run works on a fresh child of the passed context's environment with this group's
        // values on top, so values set by tasks in one run do not leak into this group's stored
        // environment or into later runs.
        final Environment environment = new EnvironmentWrapper(context.getEnvironment().child().add(getEnvironment()));
        final ContextWrapper wrapper = new ContextWrapper(context, environment);

        // Direct tasks always run before sub groups, and all in the order they were added. The
        // first exception stops the rest.
        for (final Task task : tasks) {
            task.handle(wrapper);
        }

        for (final TaskGroup group : groups) {
            wrapper.println("Execute {}", group.name);
            // Sub groups get the wrapper, so they can see values set by this group's tasks through
            // the child chain.
            group.handle(wrapper);
        }
    }

    /**
     * The task context wrapper.
     * 
     */
    private class ContextWrapper implements TaskContext {
        /**
         * The context.
         * 
         */
        private final TaskContext context;

        /**
         * The environment.
         * 
         */
        private final Environment environment;

        /**
         * Creates a new object.
         * 
         * @param context The context.
         * @param environment The environment.
         */
        private ContextWrapper(final TaskContext context, final Environment environment) {
            this.context = context;
            this.environment = environment;
        }

        @Override
        public final File getWorkingDir() {
            return context.getWorkingDir();
        }

        @Override
        public final Environment getEnvironment() {
            // Only the environment is replaced; working directory, streams and output go to the
            // wrapped context.
            return environment;
        }

        @Override
        public final void redirectInputStream(final InputStream stream) {
            context.redirectInputStream(stream);
        }

        @Override
        public final void redirectErrorStream(final InputStream stream) {
            context.redirectErrorStream(stream);
        }

        @Override
        public final void println(final String message, final Object... arguments) {
            context.println(message, arguments);
        }

        @Override
        public final void println(final Throwable throwable, final String message, final Object... arguments) {
            context.println(throwable, message, arguments);
        }

        @Override
        public final void printEnvironment(final File workingDir, final Map<String, String> environment, final List<String> commandLine) {
            context.printEnvironment(workingDir, environment, commandLine);
        }
    }
}
