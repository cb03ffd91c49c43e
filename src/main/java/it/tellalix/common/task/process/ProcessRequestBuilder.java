package it.tellalix.common.task.process;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The request for a process: command line and working directory; the environment is the task's.
 * 
 */
public class ProcessRequestBuilder {
    /**
     * The command line.
     * 
     */
    private final List<String> commandLine = new ArrayList<>();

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
        // Each argument is passed to the process as it is, with no shell, so spaces or quotes need
        // no escaping.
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
        // Null keeps the working directory of the task context.
        this.workingDir = workingDir;
        return this;
    }

    /**
     * Returns the command line.
     * 
     * @return The command line.
     */
    public List<String> getCommandLine() {
        // Returns the builder's own list, so changing it changes the command line.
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
}
