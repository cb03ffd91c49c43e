/*
 * Builds a small JGit repository with several tags and checks that Repository.getRevision picks
 * the version tag reachable from HEAD and counts the commits after it. It also checks that the
 * revision carries HEAD's hash and commit time and follows new tags and checkouts.
 */
package it.tellalix.common.git;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.tellalix.common.version.Revision;

import java.io.File;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepositoryTest {
    @TempDir
    File dir;

    @Test
    void revisionIsTheNewestReachableVersionTagWithTheCommitsSinceIt() throws Exception {
        try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
            final RevCommit first = git.commit().setMessage("1").call();
            // The first commit gets two version tags, one annotated and one lightweight, and
            // 1.02/3 is the one expected.
            git.tag().setName("version/1.02/3").call();
            git.tag().setName("version/1.01/9").setAnnotated(false).call();
            git.checkout().setCreateBranch(true).setName("side").call();
            git.commit().setMessage("side").call();
            // version/9.00/0 lies only on the side branch, which main cannot reach, so it must not
            // count even though it is higher.
            git.tag().setName("version/9.00/0").call();
            git.checkout().setName("main").call();
            git.commit().setMessage("2").call();
            // release-5 does not have the version/ form and must not be taken as a version.
            git.tag().setName("release-5").call();
            final RevCommit head = git.commit().setMessage("3").call();

            try (Repository repo = new RepositoryBuilder(dir).build()) {
                final Revision revision = repo.getRevision();
                // Commits 2 and 3 follow the tagged commit, hence +2.
                assertEquals("1.02.3+2", revision.toString("0.00.0+0"));
                assertEquals(head.getName(), revision.getHash());
                assertEquals(head.getCommitTime(), revision.getTime().getEpochSecond());

                // The tag added on HEAD is seen without rebuilding the repository, and the count
                // drops to 0.
                git.tag().setName("version/1.03/0").call();
                assertEquals("1.3.0+0", repo.getRevision().toString("0.0.0+0"));
                // Detached at the first commit, no commits follow the tag, so the count is 0.
                git.checkout().setName(first.getName()).call();
                assertEquals("1.2.3+0", repo.getRevision().toString("0.0.0+0"));
            }
        }
    }
}
