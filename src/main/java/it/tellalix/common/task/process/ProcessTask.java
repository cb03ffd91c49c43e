/*
 * Runs the request from a subclass's getShellBuilder as an operating-system process and waits for
 * it. The working directory is the request's or else the context's, and the environment is exactly
 * the context's. Output and error streams go to the context, and a nonzero exit or an interruption
 * becomes an IOException.
 */
package it.tellalix.common.task.process;

import it.tellalix.common.task.Task;
import it.tellalix.common.task.TaskContext;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * A task that runs a process with the environment of its context.
 * 
 */
public abstract class ProcessTask implements Task {
    /**
     * Returns the request for the process.
     * 
     * @param context The task context.
     * @return The request.
     * @throws IOException Contains any IO error.
     */
    protected abstract ProcessRequestBuilder getShellBuilder(TaskContext context) throws IOException;

    @Override
    public void handle(final TaskContext context) throws IOException {
        final ProcessRequestBuilder request = getShellBuilder(context);
        final File workingDir = request.getWorkingDir() != null ? request.getWorkingDir() : context.getWorkingDir();
        final Map<String, String> environment = context.getEnvironment().toMap();
        final List<String> commandLine = request.getCommandLine();

        context.printEnvironment(workingDir, environment, commandLine);
        final ProcessBuilder builder = new ProcessBuilder(commandLine).directory(workingDir);
        // Clearing first drops the variables inherited from this JVM, so the child sees only the
        // context's environment.
        builder.environment().clear();
        builder.environment().putAll(environment);

        final Process process = builder.start();
        // Closing standard input gives a child that reads input an end of stream instead of
        // leaving it waiting.
        process.getOutputStream().close();
        context.redirectInputStream(process.getInputStream());
        context.redirectErrorStream(process.getErrorStream());
        try {
            final int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new IOException(String.format("Command '%s' failed with exit code %d", String.join(" ", commandLine), exitCode));
            }
        } catch (final InterruptedException e) {
            // The child is stopped and the interrupt flag restored, so callers up the stack still
            // see the interruption.
            process.destroy();
            Thread.currentThread().interrupt();
            throw new IOException(String.format("Command '%s' was interrupted", String.join(" ", commandLine)), e);
        }
    }
}
