/*
 * Commits with a patch message and then tags that commit. Both are built from the GIT_VERSION and
 * BUILD_NUMBER environment values, which GitRevision sets.
 */
package it.tellalix.build.task.git;

import it.tellalix.common.git.Repository;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.version.Version;

/**
 * Git patch.
 * 
 */
public class GitPatch extends GitTask {
    @Override
    protected final void handle(final Repository repo, final TaskContext context) {
        Version version = Version.of(context.getEnvironment().get("GIT_VERSION"));
        // The result is reassigned, so the message and the tag both carry the build number.
        version = version.build(context.getEnvironment().get("BUILD_NUMBER"));

        final String message = String.format("Patch %s", version.toString("0.00.0+0"));
        repo.commit(message);

        final String tag = String.format("version/%s/%s", version.toString("0.00"), version.getPatch());
        repo.tag(tag);
    }
}
