/*
 * Runs a checkout on the given repository and uses nothing from the context.
 */
package it.tellalix.build.task.git;

import it.tellalix.common.git.Repository;
import it.tellalix.common.task.TaskContext;

/**
 * Git checkout.
 * 
 */
public class GitReset extends GitTask {
    @Override
    protected final void handle(final Repository repo, final TaskContext context) {
        repo.checkout();
    }
}
