/*
 * Collects a directory, an optional remote, branch and credentials through chained setters, then
 * builds a Repository. When a remote is set and the directory is missing or has no entries,
 * build() clones the remote into it, checking out the branch if one is given. Otherwise it opens
 * the git repository found from the directory, failing when there is none. The credentials and
 * branch reach the Repository either way, for its later pull and checkout.
 */
package it.tellalix.common.git;

import it.tellalix.common.util.Builder;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.CloneCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;

/**
 * Opens the repository of a directory, or clones the remote into it when it is empty.
 * 
 */
public class RepositoryBuilder implements Builder<Repository> {
    /**
     * The directory.
     * 
     */
    private final File directory;

    /**
     * The remote URL, or null.
     * 
     */
    private String remote;

    /**
     * The branch, or null.
     * 
     */
    private String branch;

    /**
     * The user name, or null.
     * 
     */
    private String username;

    /**
     * The password, or null.
     * 
     */
    private String password;

    /**
     * Creates a new object.
     * 
     * @param directory The directory.
     */
    public RepositoryBuilder(final File directory) {
        this.directory = directory;
    }

    public final RepositoryBuilder setRemote(final String remote) {
        this.remote = remote;
        return this;
    }

    public final RepositoryBuilder setBranch(final String branch) {
        this.branch = branch;
        return this;
    }

    public final RepositoryBuilder setCredentials(final String username, final String password) {
        this.username = username;
        this.password = password;
        return this;
    }

    @Override
    public final Repository build() {
        // A provider exists only when a username is set; a null password becomes an empty one. The
        // same provider is used by the clone and kept for pulls.
        final CredentialsProvider credentials = username == null ? null
                        : new UsernamePasswordCredentialsProvider(username, password == null ? "" : password);
        try {
            // list() gives null when the directory does not exist or is not a directory, so that
            // case is cloned into like an empty one.
            final String[] files = directory.list();
            if (remote != null && (files == null || files.length == 0)) {
                final CloneCommand clone = Git.cloneRepository().setURI(remote).setDirectory(directory).setCredentialsProvider(credentials);
                // The branch is also kept in the Repository so that checkout() can use it later.
                return new Repository((branch == null ? clone : clone.setBranch(branch)).call(), credentials, branch);
            }

            // findGitDir searches the directory and then its parents, so a subfolder of a working
            // tree opens the enclosing repository.
            final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(directory);
            if (builder.getGitDir() == null) {
                throw new RepositoryException("No git repository at '" + directory.getAbsolutePath() + "'");
            }
            return new Repository(Git.open(builder.getGitDir()), credentials, branch);
        } catch (final GitAPIException | IOException e) {
            // Checked git and IO errors become an unchecked IllegalStateException naming the
            // absolute directory path.
            throw new IllegalStateException(String.format("Git repository '%s': %s", directory.getAbsolutePath(), e.getMessage()), e);
        }
    }
}
