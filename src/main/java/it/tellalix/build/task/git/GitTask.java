package it.tellalix.build.task.git;

import it.tellalix.common.git.Repository;
import it.tellalix.common.git.RepositoryBuilder;
import it.tellalix.common.task.Task;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.util.Environment;
import it.tellalix.common.version.Revision;

import java.io.File;
import java.io.IOException;

/**
 * Git task: opens the repository, or clones the remote into an empty directory, and prints its
 * revision, branches, tags and submodules.
 * 
 */
public class GitTask implements Task {
    @Override
    public final void handle(final TaskContext context) throws IOException {
        final Environment environment = context.getEnvironment();
        // These variable names are lowercase, unlike the build variables. Only directory is read
        // without a default.
        final RepositoryBuilder builder = new RepositoryBuilder(new File(environment.get("directory")));
        // Unset optional values reach the builder as null.
        builder.setRemote(environment.get("remote", null));
        builder.setBranch(environment.get("branch", null));
        builder.setCredentials(environment.get("username", null), environment.get("password", null));
        // try-with-resources closes the repository even when handle throws.
        try (Repository repo = builder.build()) {
            handle(repo, context);
        }
    }

    /**
     * Handles the repository.
     * 
     * @param repo The repository.
     * @param context The task context.
     * @throws IOException Contains any IO error.
     */
    protected void handle(final Repository repo, final TaskContext context) throws IOException {
        // Subclasses override this to act on the open repository. The base version prints the
        // revision and then the verbose details.
        print(repo.getRevision(), context);
        repo.verbose(context);
    }

    /**
     * Prints a revision.
     * 
     * @param revision The revision.
     * @param context The task context.
     */
    protected final void print(final Revision revision, final TaskContext context) {
        context.println("Revision:\t{}", revision.toString("0.00.0+0"));
        context.println("Version:\t{}", revision.getVersion());
        context.println("Build:\t\t{}", revision.getBuild());
        context.println("Hash:\t\t{}", revision.getHash());
        context.println("Time:\t\t{}", revision.getISOTime());
    }
}
