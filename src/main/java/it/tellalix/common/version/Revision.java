package it.tellalix.common.version;

import java.time.Instant;

/**
 * A revision: a version with the hash and time of its commit.
 * 
 */
public class Revision extends Version {
    /**
     * The commit hash.
     * 
     */
    private final String hash;

    /**
     * The commit time.
     * 
     */
    private final Instant time;

    /**
     * Creates a new object.
     * 
     * @param hash The commit hash.
     * @param time The commit time.
     * @param version The version.
     */
    public Revision(final String hash, final Instant time, final Version version) {
        // Every part of the version is copied, name and build included.
        super(version.getMajor(), version.getMinor(), version.getPatch(), version.getName(), version.getBuild());
        this.hash = hash;
        this.time = time;
    }

    public final String getHash() {
        return hash;
    }

    public final Instant getTime() {
        return time;
    }

    /**
     * Returns the commit time in ISO 8601, such as "2024-05-01T10:15:30Z".
     * 
     * @return The time.
     */
    public final String getISOTime() {
        // Always in UTC; the commit time has whole seconds, so there is no fraction.
        return time.toString();
    }

    /**
     * Returns the version without build, such as "1.2.3".
     * 
     * @return The version.
     */
    public final String getVersion() {
        // The format has three runs, so the build is left out.
        return toString("0.0.0");
    }
}
