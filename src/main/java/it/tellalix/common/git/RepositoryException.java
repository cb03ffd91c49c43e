package it.tellalix.common.git;

import org.eclipse.jgit.api.errors.GitAPIException;

/**
 * The repository exception.
 * 
 */
class RepositoryException extends GitAPIException {
    /**
     * The serial version.
     */
    private static final long serialVersionUID = 1262732979855931184L;

    /**
     * Creates a new object.
     * 
     * @param message The message.
     */
    public RepositoryException(final String message) {
        // Extends the JGit API exception, so callers that already catch GitAPIException catch this
        // one too.
        super(message);
    }
}
