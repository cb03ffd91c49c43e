/*
 * Pulls the given repository; nothing from the context is used.
 */
package it.tellalix.build.task.git;

import it.tellalix.common.git.Repository;
import it.tellalix.common.task.TaskContext;

/**
 * Git pull.
 * 
 */
public class GitPull extends GitTask {
    @Override
    protected final void handle(final Repository repo, final TaskContext context) {
        repo.pull();
    }
}
