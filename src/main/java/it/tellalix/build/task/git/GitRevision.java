/*
 * Reads the repository's current revision and raises its patch number by one. It stores the result
 * in the environment as GIT_VERSION and BUILD_NUMBER for later tasks, then prints the revision
 * hash and time with the new version.
 */
package it.tellalix.build.task.git;

import it.tellalix.common.git.Repository;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.version.Revision;
import it.tellalix.common.version.Version;

import java.io.IOException;

/**
 * Git revision.
 * 
 */
public class GitRevision extends GitTask {
    @Override
    protected final void handle(final Repository repo, final TaskContext context) throws IOException {
        final Revision r = repo.getRevision();
        // Example: revision 1.2.3 becomes 1.2.4, keeping its name and build.
        final Version version =
                        Version.of(r.getMajor(), r.getMinor(), r.getPatch() + 1, r.getName(), r.getBuild());

        context.getEnvironment().set("GIT_VERSION", version.toString("0.0.0"));
        context.getEnvironment().set("BUILD_NUMBER", version.getBuild());

        print(new Revision(r.getHash(), r.getTime(), version), context);
    }
}
