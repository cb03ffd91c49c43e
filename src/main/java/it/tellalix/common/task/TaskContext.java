package it.tellalix.common.task;

import it.tellalix.common.util.Environment;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The context a task runs in.
 * 
 */
public interface TaskContext {
    /**
     * Returns the working directory.
     * 
     * @return The working directory.
     */
    File getWorkingDir();

    /**
     * Returns the environment.
     * 
     * @return The environment.
     */
    Environment getEnvironment();

    /**
     * Prints the lines of the output stream of a process.
     * 
     * @param stream The stream.
     */
    void redirectInputStream(InputStream stream);

    /**
     * Prints the lines of the error stream of a process.
     * 
     * @param stream The stream.
     */
    void redirectErrorStream(InputStream stream);

    /**
     * Prints a message.
     * 
     * @param message The message, with {} for each argument.
     * @param arguments The arguments.
     */
    void println(String message, Object... arguments);

    /**
     * Prints an error.
     * 
     * @param throwable The error.
     * @param message The message, with {} for each argument.
     * @param arguments The arguments.
     */
    void println(Throwable throwable, String message, Object... arguments);

    /**
     * Prints the environment, working directory and command line of a process.
     * 
     * @param workingDir The working directory.
     * @param environment The environment.
     * @param commandLine The command line.
     */
    void printEnvironment(File workingDir, Map<String, String> environment, List<String> commandLine);

    /**
     * Returns the logger.
     * 
     * @return The logger, printing through this context.
     */
    default TaskLogger getLogger() {
        // TaskLogger has a single method taking a String and arguments, so it binds to the println
        // overload of the same shape, never to the one taking a Throwable.
        return this::println;
    }

    /**
     * The task logger.
     * 
     */
    interface TaskLogger {
        /**
         * Logs an information.
         * 
         * @param message The message, with {} for each argument.
         * @param arguments The arguments.
         */
        void onInfo(String message, Object... arguments);
    }
}
