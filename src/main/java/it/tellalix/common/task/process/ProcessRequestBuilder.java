package it.tellalix.common.task.process;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request for a process: command line, working directory and environment.
 * 
 */
public class ProcessRequestBuilder {
    /**
     * The command line.
     * 
     */
    private final List<String> commandLine = new ArrayList<>();

    /**
     * The variables set on top of the task environment.
     * 
     */
    private final Map<String, String> environment = new HashMap<>();

    /**
     * The working directory, or null for the one of the task context.
     * 
     */
    private File workingDir;

    /**
     * Creates a new object.
     * 
     * @param command The command and its first arguments.
     */
    public ProcessRequestBuilder(final String... command) {
        add(command);
    }

    /**
     * Adds arguments.
     * 
     * @param arguments The arguments.
     * @return The builder.
     */
    public final ProcessRequestBuilder add(final String... arguments) {
        commandLine.addAll(Arrays.asList(arguments));
        return this;
    }

    /**
     * Sets the working directory.
     * 
     * @param workingDir The working directory.
     * @return The builder.
     */
    public final ProcessRequestBuilder setWorkingDir(final File workingDir) {
        this.workingDir = workingDir;
        return this;
    }

    /**
     * Sets an environment variable of the process.
     * 
     * @param key The name.
     * @param value The value.
     * @return The builder.
     */
    public final ProcessRequestBuilder setEnvironment(final String key, final String value) {
        environment.put(key, value);
        return this;
    }

    /**
     * Returns the command line.
     * 
     * @return The command line.
     */
    public List<String> getCommandLine() {
        return commandLine;
    }

    /**
     * Returns the working directory.
     * 
     * @return The working directory, or null.
     */
    public final File getWorkingDir() {
        return workingDir;
    }

    /**
     * Returns the variables set on top of the task environment.
     * 
     * @return The variables.
     */
    public final Map<String, String> getEnvironment() {
        return environment;
    }
}
