package it.tellalix.common.version;

/**
 * The build number of the CI server.
 * 
 */
public final class BuildNumber {
    /**
     * The counter of the GoCD pipeline run.
     * 
     */
    private static final String GO_PIPELINE_COUNTER = "GO_PIPELINE_COUNTER";

    private BuildNumber() {
    }

    /**
     * Returns the build number.
     * 
     * @return The counter of the CI run, or 0 outside a CI run.
     */
    public static int get() {
        final String counter = System.getenv(GO_PIPELINE_COUNTER);
        // Surrounding spaces are trimmed; a value that is not a number throws
        // NumberFormatException.
        return counter == null ? 0 : Integer.parseInt(counter.trim());
    }
}
