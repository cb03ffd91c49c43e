package it.tellalix.common.task;

import java.io.IOException;

/**
 * A task.
 * 
 */
public interface Task {
    /**
     * Runs the task.
     * 
     * @param context The task context.
     * @throws IOException Contains any IO error.
     */
    void handle(TaskContext context) throws IOException;
}
