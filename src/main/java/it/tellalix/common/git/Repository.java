package it.tellalix.common.git;

import it.tellalix.common.task.TaskContext;
import it.tellalix.common.version.Revision;
import it.tellalix.common.version.Version;

import java.io.Closeable;
import java.io.IOException;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.api.CreateBranchCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.transport.CredentialsProvider;

/**
 * A git repository.
 * 
 */
public class Repository implements Closeable {
    /**
     * The version tags, such as "version/1.02/3".
     * 
     */
    private static final Pattern VERSION_TAG = Pattern.compile(Constants.R_TAGS + "version/(\\d+)\\.(\\d+)/(\\d+)");

    /**
     * The repository.
     * 
     */
    private final Git git;

    /**
     * The credentials provider, or null.
     * 
     */
    private final CredentialsProvider credentials;

    /**
     * The branch to check out, or null.
     * 
     */
    private final String branch;

    /**
     * Creates a new object.
     * 
     * @param git The repository.
     * @param credentials The credentials provider, or null.
     * @param branch The branch to check out, or null.
     */
    Repository(final Git git, final CredentialsProvider credentials, final String branch) {
        this.git = git;
        this.credentials = credentials;
        this.branch = branch;
    }

    /**
     * Returns the revision of HEAD: the version of the newest version tag reachable from it, with
     * the commits since that tag as build.
     * 
     * @return The revision.
     * @throws IOException Contains any IO error.
     */
    public final Revision getRevision() throws IOException {
        final org.eclipse.jgit.lib.Repository repository = git.getRepository();
        final ObjectId head = repository.resolve(Constants.HEAD);
        if (head == null) {
            throw new IOException("The repository has no commit");
        }

        final Map<ObjectId, Version> tags = new HashMap<>();
        for (final Ref ref : repository.getRefDatabase().getRefsByPrefix(Constants.R_TAGS)) {
            final Matcher matcher = VERSION_TAG.matcher(ref.getName());
            if (matcher.matches()) {
                // Annotated tags are peeled to their commit; a lightweight tag has no peeled id,
                // so its own id is used.
                final Ref peeled = repository.getRefDatabase().peel(ref);
                final Version version = Version.of(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
                                Integer.parseInt(matcher.group(3)), null, null);
                // When several version tags point at one commit, the highest major, minor and
                // patch wins; on a tie the first one found stays.
                tags.merge(peeled.getPeeledObjectId() != null ? peeled.getPeeledObjectId() : ref.getObjectId(), version,
                                (a, b) -> compare(a, b) >= 0 ? a : b);
            }
        }

        try (RevWalk walk = new RevWalk(repository)) {
            final RevCommit commit = walk.parseCommit(head);
            walk.markStart(commit);
            RevCommit tagged = null;
            // The walk includes HEAD itself; the first tagged commit it meets is taken.
            for (final RevCommit c : walk) {
                if (tags.containsKey(c)) {
                    tagged = c;
                    break;
                }
            }

            // Reset clears the walk's state, so HEAD must be marked again before a second walk.
            walk.reset();
            walk.markStart(commit);
            if (tagged != null) {
                // Hides the tagged commit and its ancestors, so the count is the commits since the
                // tag: 0 with HEAD on the tag, 2 with two commits after it. Commits brought in by
                // merges count too.
                walk.markUninteresting(walk.parseCommit(tagged));
            }
            // Without a tag every commit reachable from HEAD is counted, giving 0.0.0+N.
            int build = 0;
            for (final RevCommit c : walk) {
                build++;
            }

            // A version from a tag has no name.
            final Version version = tagged != null ? tags.get(tagged) : Version.of(0, 0, 0, null, null);
            // The commit time is in whole seconds since the epoch.
            return new Revision(commit.getName(), Instant.ofEpochSecond(commit.getCommitTime()), version.build("" + build));
        }
    }

    /**
     * Pulls from the remote.
     * 
     */
    public final void pull() {
        try {
            final PullResult result = git.pull().setCredentialsProvider(credentials).call();
            if (!result.isSuccessful()) {
                // A pull can run without failing and still not succeed, such as when the merge
                // does not complete.
                throw new RepositoryException("Pull failed: " + result);
            }
        } catch (final GitAPIException e) {
            throw failure("pull", e);
        }
    }

    /**
     * Checks out the branch, tracking the remote one when there is no local branch of that name.
     * 
     */
    public final void checkout() {
        try {
            if (branch == null) {
                throw new RepositoryException("No branch to check out");
            }
            // With no local branch of that name, a remote named "origin" must have it; the new
            // branch is created from it and tracks it.
            final boolean local = git.getRepository().findRef(Constants.R_HEADS + branch) != null;
            git.checkout().setName(branch).setCreateBranch(!local).setStartPoint(local ? null : "origin/" + branch)
                            .setUpstreamMode(local ? null : CreateBranchCommand.SetupUpstreamMode.TRACK).call();
        } catch (final GitAPIException | IOException e) {
            throw failure("checkout", e);
        }
    }

    /**
     * Commits every change of the tracked files.
     * 
     * @param message The message.
     */
    public final void commit(final String message) {
        try {
            // Like "git commit -a": changed and deleted tracked files are committed, untracked
            // files are not.
            git.commit().setAll(true).setMessage(message).call();
        } catch (final GitAPIException e) {
            throw failure("commit", e);
        }
    }

    /**
     * Tags HEAD.
     * 
     * @param name The tag.
     */
    public final void tag(final String name) {
        try {
            git.tag().setName(name).call();
        } catch (final GitAPIException e) {
            throw failure("tag", e);
        }
    }

    /**
     * Prints the branches, tags, remote tags and submodules.
     * 
     * @param context The task context.
     * @throws IOException Contains any IO error.
     */
    public final void verbose(final TaskContext context) throws IOException {
        final RepositoryVerbose verbose = new RepositoryVerbose(git, credentials);
        try {
            context.println("Branches:");
            verbose.listBranches().forEach(r -> context.println("  {}", r.getName()));
            context.println("Tags:");
            verbose.listTags().forEach(r -> context.println("  {}", r.getName()));
            context.println("Remote Tags:");
            verbose.listRemoteTags().forEach(r -> context.println("  {}", r.getName()));
        } catch (final GitAPIException e) {
            // Only the git errors are wrapped; IO errors pass through as they are.
            throw new IOException(e.getMessage(), e);
        }
        context.println("Submodules:");
        verbose.forEach(m -> context.println("  {} {}", m.getPath(), m.getObjectId().getName()));
    }

    @Override
    public final void close() {
        git.close();
    }

    private static int compare(final Version a, final Version b) {
        // Names and builds are ignored; only major, minor and patch are compared.
        final int major = Integer.compare(a.getMajor(), b.getMajor());
        final int minor = Integer.compare(a.getMinor(), b.getMinor());
        return major != 0 ? major : minor != 0 ? minor : Integer.compare(a.getPatch(), b.getPatch());
    }

    private static IllegalStateException failure(final String command, final Exception e) {
        // Unchecked, so callers need not handle git exceptions; the message names the command.
        return new IllegalStateException(String.format("Git %s failed: %s", command, e.getMessage()), e);
    }
}
