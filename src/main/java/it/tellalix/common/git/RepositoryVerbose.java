package it.tellalix.common.git;

import java.io.IOException;
import java.util.Collection;
import java.util.function.Consumer;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ListBranchCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.eclipse.jgit.transport.CredentialsProvider;

/**
 * Used to add additional verbose commands.
 * 
 */
class RepositoryVerbose {
    /**
     * The repository.
     * 
     */
    private final Git repository;

    /**
     * The credentials provider.
     * 
     */
    private final CredentialsProvider credentials;

    /**
     * Creates a new object.
     * 
     * @param repository The repository.
     * @param credentials The credentials provider.
     */
    public RepositoryVerbose(final Git repository, final CredentialsProvider credentials) {
        this.repository = repository;
        this.credentials = credentials;
    }

    /**
     * Lists all branches.
     * 
     * @return The list of branches.
     * @throws GitAPIException Contains any Git API error.
     */
    public final Collection<Ref> listBranches() throws GitAPIException {
        // ALL mode lists both local and remote-tracking branches.
        return repository.branchList().setListMode(ListBranchCommand.ListMode.ALL).call();
    }

    /**
     * Lists all local tags.
     * 
     * @return The local tags.
     * @throws GitAPIException Contains any Git API error.
     */
    public final Collection<Ref> listTags() throws GitAPIException {
        // Reads only the tags in the local repository, with no network call.
        return repository.tagList().call();
    }

    /**
     * Lists all remote tags.
     * 
     * @return The remote tags.
     * @throws GitAPIException Contains any Git API error.
     */
    public final Collection<Ref> listRemoteTags() throws GitAPIException {
        // Queries the remote, so the credentials are used here and the call may fail on network or
        // authentication errors.
        return repository.lsRemote().setCredentialsProvider(credentials).setTags(true).call();
    }

    /**
     * Executes a submodule task.
     * 
     * @param module The task.
     * @throws IOException Contains any IO error.
     */
    public final void forEach(final Consumer<SubmoduleWalk> module) throws IOException {
        // Walks the submodules recorded in the index, not the working tree. The walk is closed
        // when the loop ends or throws.
        try (SubmoduleWalk generator = SubmoduleWalk.forIndex(repository.getRepository())) {
            while (generator.next()) {
                // The same walk object is passed on each step, so the consumer should read its
                // current entry at once and not keep it.
                module.accept(generator);
            }
        }
    }
}
